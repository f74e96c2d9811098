package com.evtetec.activity.home.injection

import com.evtetec.activity.home.view.HomeConfiguration
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.Navigator
import com.evtetec.navigation.PaywallNavigator
import io.reactivex.Single
import preferences.RxPreferences
import tab.Tab

/** What the home screen takes from the app. */
interface HomeDependencies {
    val configuration: HomeConfiguration

    fun config(): HomeConfig
    fun preferences(): RxPreferences
    fun paywallNavigator(): PaywallNavigator
    fun annualPaywallEnabled(): () -> Boolean
    fun navigator(): Navigator<ActivityArguments.Account>
}

/** The app's state the home screen decides on. */
interface HomeConfig {
    fun isOnboardingComplete(): Boolean

    /** The configured tabs. */
    fun tabs(): Single<List<Tab>>
}
