/*
 * Gives ActivityNavigator a builder that turns FullScreenPlayer arguments into the full-screen
 * player intent, passing mediaId and mediaType, and exposes it as
 * AndroidFullScreenPlayerNavigator.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.velmedex.fullscreenplayer.fullScreenPlayerIntent
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.AndroidFullScreenPlayerNavigator

class DefaultAndroidFullScreenPlayerNavigator(
    activity: Activity
    ) : ActivityNavigator<ActivityArguments.FullScreenPlayer>(
        activity,
        { args ->
            fullScreenPlayerIntent(activity, args.mediaId, args.mediaType)
        }), AndroidFullScreenPlayerNavigator
