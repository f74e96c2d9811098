/*
 * Supplies the home screen with what it needs. The layout configuration comes from the activity's
 * screen size, the settings are read from the service graph, and the paywall and account
 * navigators are bound to this activity.
 */
package com.evtetec.home

import android.app.Activity
import com.evtetec.activity.home.injection.HomeConfig
import com.evtetec.activity.home.injection.HomeDependencies
import com.evtetec.activity.home.view.HomeConfiguration
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.Navigator
import com.evtetec.navigation.PaywallNavigator
import com.evtetec.velmedex.application.injection.ServiceSubcomponent
import com.evtetec.velmedex.navigation.DefaultAccountNavigator
import com.evtetec.velmedex.navigation.DefaultPaywallNavigator
import toggles.FeatureToggle

/** The home screen's dependencies, from the app's graph and navigators of this activity. */
class ActivityHomeDependencies(
    private val activity: Activity,
    private val serviceSubcomponent: ServiceSubcomponent,
) : HomeDependencies {
    /**
     * The screen counts as a tablet from a smallest width of 600dp, so 600 is a tablet and 599 a
     * phone. The value is read once, when this object is built.
     */
    override val configuration = HomeConfiguration(isTablet = activity.resources.configuration.smallestScreenWidthDp >= 600)

    override fun config() = object : HomeConfig {
        // Returns false until the onboarding key has been written.
        override fun isOnboardingComplete() =
            serviceSubcomponent.sharedPreferences().getBoolean(ONBOARDING_COMPLETE_KEY, false)

        override fun tabs() = serviceSubcomponent.configurationService().tabs()
    }

    override fun preferences() = serviceSubcomponent.rxPreferences()

    override fun paywallNavigator(): PaywallNavigator = DefaultPaywallNavigator(activity)

    /**
     * Returns a function, so the flag is read each time the function is called rather than once
     * here.
     */
    override fun annualPaywallEnabled(): () -> Boolean =
        { FeatureToggle(serviceSubcomponent.featureFlags.flag("annualPaywallEnabled")).isEnabled() }

    override fun navigator(): Navigator<ActivityArguments.Account> = DefaultAccountNavigator(activity)

    companion object {
        /** Written by the welcome screen when its interest selection is done. */
        const val ONBOARDING_COMPLETE_KEY =
            "com.evtetec.velmedex.bootstrap.AbcBootstrapOnExitNavigationFunctionFactory.onboardingInterestsSelectionComplete"
    }
}
