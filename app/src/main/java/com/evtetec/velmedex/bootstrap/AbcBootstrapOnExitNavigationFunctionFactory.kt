/*
 * Picks where the bootstrap screen navigates on exit from a stored onboarding flag: the welcome
 * screen while onboarding is unfinished, otherwise home.
 */
package com.evtetec.velmedex.bootstrap

import android.content.SharedPreferences
import com.evtetec.velmedex.application.injection.NavigatorSubcomponent
import com.evtetec.bootstrap.activity.bootstrap.BootstrapOnExitNavigationFunctionFactory
import com.evtetec.navigation.ActivityArguments
import io.reactivex.Single

class AbcBootstrapOnExitNavigationFunctionFactory(
    private val sharedPreferences: SharedPreferences,
    private val activityNavigatorSubcomponent: NavigatorSubcomponent,
) : BootstrapOnExitNavigationFunctionFactory {

    private fun goToHome(): () -> Unit = {
        activityNavigatorSubcomponent.homeNavigator().navigate(ActivityArguments.Home())
    }

    private fun goToWelcomeScreen(): () -> Unit = {
        activityNavigatorSubcomponent.welcomeNavigator().navigate(ActivityArguments.WelcomeScreen)
    }

    /**
     * A missing key reads as false, so a fresh install counts as incomplete and goes to the
     * welcome screen.
     */
    private fun isOnboardingIncomplete(): Boolean =
        !sharedPreferences.getBoolean(
            "com.evtetec.velmedex.bootstrap.AbcBootstrapOnExitNavigationFunctionFactory.onboardingInterestsSelectionComplete",
            false,
        )

    /**
     * Single.just receives an already computed value, so the preference is read when create() is
     * called, not on subscription. The navigator is fetched only when the returned function runs.
     */
    override fun create(): Single<() -> Unit> =
        Single.just(
            if (isOnboardingIncomplete()) {
                goToWelcomeScreen()
            } else {
                goToHome()
            },
        )
}
