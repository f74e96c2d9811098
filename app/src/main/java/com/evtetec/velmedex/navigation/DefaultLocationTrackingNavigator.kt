/*
 * Binds LocationTracking arguments to ActivityNavigator through a lambda that returns
 * LocationActivity's tracking intent, which is built from the activity alone.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.velmedex.location.LocationActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.LocationTrackingNavigator

class DefaultLocationTrackingNavigator(activity: Activity) : LocationTrackingNavigator, ActivityNavigator<ActivityArguments.LocationTracking>(activity, {
    LocationActivity.createLocationTrackingIntent(activity)
})
