package com.evtetec.velmedex.application.injection

import android.app.Activity
import android.content.Intent
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.HomeNavigator
import com.evtetec.navigation.WelcomeScreenNavigator
import com.evtetec.velmedex.navigation.DefaultHomeNavigator

/** The navigators of one activity: each opens its screen from that activity. */
interface NavigatorSubcomponent {
    fun homeNavigator(): HomeNavigator
    fun welcomeNavigator(): WelcomeScreenNavigator
}

class DefaultNavigatorSubcomponent(private val activity: Activity) : NavigatorSubcomponent {
    override fun homeNavigator(): HomeNavigator = DefaultHomeNavigator(activity)

    /** The onboarding's welcome screen, by its class name. */
    override fun welcomeNavigator(): WelcomeScreenNavigator =
        object : ActivityNavigator<ActivityArguments.WelcomeScreen>(activity, {
            Intent().setClassName(activity, WELCOME_SCREEN_ACTIVITY)
        }), WelcomeScreenNavigator {}

    companion object {
        const val WELCOME_SCREEN_ACTIVITY = "com.evtetec.velmedex.welcomescreen.WelcomeScreenActivity"
    }
}
