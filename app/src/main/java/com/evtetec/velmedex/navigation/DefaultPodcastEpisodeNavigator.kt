/*
 * Builds podcast player intents for ActivityNavigator from the episode id, a fixed "podcast"
 * string and a one-entry map keyed "brand" that holds the constructor's brandName.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.media.audio.fullscreen.PodcastPlayerActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.PodcastEpisodeNavigator

class DefaultPodcastEpisodeNavigator(activity: Activity, brandName: String) : PodcastEpisodeNavigator, ActivityNavigator<ActivityArguments.PodcastEpisode>(activity, {
    PodcastPlayerActivity.createPodcastAudioPlayerIntent(activity, it.id, "podcast", mapOf(Pair("brand", brandName)))
})
