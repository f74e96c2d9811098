/*
 * Gives ActivityNavigator a builder that makes the home intent with the arguments' initialTab, and
 * exposes it as HomeNavigator.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.activity.home.homeIntent
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.HomeNavigator

class DefaultHomeNavigator(
    activity: Activity
    ) : ActivityNavigator<ActivityArguments.Home>(
        activity,
        { args ->
            homeIntent(activity, args.initialTab)
        }), HomeNavigator
