/*
 * Gives ActivityNavigator a builder for the follow-races intent. The FollowRacesEntity arguments
 * are ignored, so the intent depends only on the activity passed to the constructor.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.velmedex.races.layout.followRacesIntent
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.FollowRacesEntityNavigator

class DefaultFollowRacesEntityNavigator(
    activity: Activity
    ) : ActivityNavigator<ActivityArguments.FollowRacesEntity>(
        activity,
        { _ ->
            followRacesIntent(activity)
        }), FollowRacesEntityNavigator
