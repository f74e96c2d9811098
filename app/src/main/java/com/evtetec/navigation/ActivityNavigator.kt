package com.evtetec.navigation

import android.app.Activity
import android.content.Intent

/** Opens the screen for the given arguments. */
interface Navigator<A : ActivityArguments> {
    fun navigate(arguments: A)
}

interface PaywallNavigator : Navigator<ActivityArguments.Paywall>

interface BrowserNavigator : Navigator<ActivityArguments.Browser>

interface HomeNavigator : Navigator<ActivityArguments.Home>

interface LocationSettingsNavigator : Navigator<ActivityArguments.LocationSettings>

interface WelcomeScreenNavigator : Navigator<ActivityArguments.WelcomeScreen>

/** Starts the activity of the intent built from the arguments. */
open class ActivityNavigator<A : ActivityArguments>(
    private val activity: Activity,
    private val intentFactory: (A) -> Intent,
) : Navigator<A> {
    override fun navigate(arguments: A) = activity.startActivity(intentFactory(arguments))
}
