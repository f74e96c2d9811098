/*
 * Registers SettingsActivity's intent as ActivityNavigator's builder for Settings arguments, and
 * the lambda builds that intent from the activity alone.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.SettingsNavigator
import com.evtetec.settings.SettingsActivity

class DefaultSettingsNavigator(activity: Activity) : SettingsNavigator, ActivityNavigator<ActivityArguments.Settings>(activity, {
    SettingsActivity.createSettingsActivityIntent(activity)
})
