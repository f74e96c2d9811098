/*
 * Gives ActivityNavigator a lambda that turns PodcastEntity arguments into PodcastEntityActivity's
 * intent, using only the id field from those arguments.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.cuento.entity.podcast.PodcastEntityActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.PodcastEntityNavigator

class DefaultPodcastEntityNavigator(activity: Activity) : PodcastEntityNavigator, ActivityNavigator<ActivityArguments.PodcastEntity>(activity, {
    PodcastEntityActivity.createPodcastEntityIntent(activity, it.id)
})
