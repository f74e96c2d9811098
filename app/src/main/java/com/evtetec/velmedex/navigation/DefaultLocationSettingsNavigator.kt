/*
 * Supplies ActivityNavigator with a lambda that builds an Intent for the system location source
 * settings screen and attaches this app's package name, read from the application context.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.LocationSettingsNavigator

class DefaultLocationSettingsNavigator(activity: Activity) : LocationSettingsNavigator, ActivityNavigator<ActivityArguments.LocationSettings>(activity, {
    val context = activity.applicationContext

    with(Intent()) {
        action = Settings.ACTION_LOCATION_SOURCE_SETTINGS

        // API 26 (O) and later take the platform package extra, while older releases get literal
        // package and uid keys instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            putExtra("app_package", context.packageName)
            putExtra("app_uid", context.applicationInfo.uid)
        }

        // with returns its last expression, so the configured Intent itself becomes the lambda's
        // result.
        this
    }
})
