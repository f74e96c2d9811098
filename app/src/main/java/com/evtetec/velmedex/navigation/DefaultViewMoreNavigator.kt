/*
 * Supplies ActivityNavigator with a lambda that builds ViewMoreActivity's intent from the activity
 * and the id carried by the ViewMore arguments.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.velmedex.viewmore.layout.ViewMoreActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.ViewMoreNavigator

class DefaultViewMoreNavigator(activity: Activity) : ViewMoreNavigator, ActivityNavigator<ActivityArguments.ViewMore>(activity, {
    ViewMoreActivity.createViewMoreIntent(activity, it.id)
})
