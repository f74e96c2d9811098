/*
 * Gives ActivityNavigator a builder that maps ExtendedPlayer arguments onto the extended player
 * intent and exposes it as ExtendedPlayerNavigator.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.velmedex.extendedplayer.extendedPlayerIntent
import com.evtetec.media.common.analytics.VideoStartType
import com.evtetec.media.common.utils.parseVideoStartType
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.ExtendedPlayerNavigator

/**
 * The raw startType goes through parseVideoStartType with VideoStartType.MANUAL as the second
 * argument. videoId, title, playlistId, autoPlay and source are passed through unchanged, in the
 * order extendedPlayerIntent takes them.
 */
class DefaultExtendedPlayerNavigator(
    activity: Activity
    ) : ActivityNavigator<ActivityArguments.ExtendedPlayer>(
        activity,
        { args ->
            extendedPlayerIntent(activity, args.videoId, parseVideoStartType(args.startType, VideoStartType.MANUAL), args.title, args.playlistId, args.autoPlay, args.source)
        }), ExtendedPlayerNavigator
