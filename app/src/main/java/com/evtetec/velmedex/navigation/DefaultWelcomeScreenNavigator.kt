/*
 * Binds WelcomeScreen arguments to ActivityNavigator through a lambda that returns
 * WelcomeScreenActivity's intent, which is built from the activity alone with no argument fields.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.velmedex.welcomescreen.WelcomeScreenActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.WelcomeScreenNavigator

class DefaultWelcomeScreenNavigator(activity: Activity) : WelcomeScreenNavigator, ActivityNavigator<ActivityArguments.WelcomeScreen>(activity, {
    WelcomeScreenActivity.createWelcomeScreenActivityIntent(activity)
})
