/*
 * Routes home-screen side effects to navigation or activity actions. Launch opens a paywall only
 * when onboarding is complete and the ONBOARDING_SHOWN flag reads false, and it sets that flag as
 * it does so. OpenAccount moves to the account screen, and BackPressed finishes the activity.
 * Errors from the Launch stream are sent to the courier as an ErrorEvent instead of being thrown.
 */
package com.evtetec.activity.home

import android.annotation.SuppressLint
import com.evtetec.activity.home.injection.HomeDependencies
import com.evtetec.activity.home.viewmodel.HomeSideEffect
import com.evtetec.courier.Courier
import com.evtetec.helper.activity.ActivityHelper
import com.evtetec.mvi.SideEffect
import com.evtetec.mvi.SideEffectHandler
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityArguments.Paywall
import com.evtetec.telx.event.ErrorEvent
import io.reactivex.android.schedulers.AndroidSchedulers

class HomeRouter(private val homeDependencies: HomeDependencies,
                 private val activityHelper: ActivityHelper,
                 private val courier: Courier) : SideEffectHandler {

    @SuppressLint("CheckResult")
    override fun handle(sideEffect: SideEffect) {
        // Any other SideEffect type throws IllegalArgumentException here, and the smart cast lets
        // the when below cover only the HomeSideEffect subtypes.
        require(sideEffect is HomeSideEffect)
        when (sideEffect) {
            is HomeSideEffect.Launch -> {
                // When onboarding is not complete, Launch does nothing at all.
                if (homeDependencies.config().isOnboardingComplete()) {
                    // The filter passes only false values. Because doOnNext runs after observeOn,
                    // the flag is written to true on the main thread before subscribe navigates.
                    homeDependencies.preferences().observeBoolean("ONBOARDING_SHOWN", false)
                        .filter { !it }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { homeDependencies.preferences().putBoolean("ONBOARDING_SHOWN", true).subscribe() }
                        .subscribe({
                            // The variant is read when each value arrives: a true result from
                            // annualPaywallEnabled gives Annual, and false gives Monthly.
                            homeDependencies.paywallNavigator().navigate(Paywall(if (homeDependencies.annualPaywallEnabled().invoke())
                                Paywall.Variant.Annual else
                                Paywall.Variant.Monthly))
                        }, { error -> courier.send(ErrorEvent("Onboarding error", error)) })
                }
            }
            is HomeSideEffect.OpenAccount -> homeDependencies.navigator().navigate(ActivityArguments.Account())
            is HomeSideEffect.BackPressed -> activityHelper.finishActivity()
        }
    }
}
