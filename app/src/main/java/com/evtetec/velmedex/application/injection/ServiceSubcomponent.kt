package com.evtetec.velmedex.application.injection

import android.app.Application
import android.content.SharedPreferences
import app.injection.AppConfig
import configuration.ConfigurationService
import preferences.EnvironmentOverrides
import preferences.RxPreferences
import preferences.UrlBuilder
import toggles.FeatureFlags

/** The app-wide object graph: the services every screen may take. */
interface ServiceSubcomponent {
    val urlBuilder: UrlBuilder
    val environment: EnvironmentOverrides
    val featureFlags: FeatureFlags
    val appConfig: AppConfig

    fun application(): Application
    fun sharedPreferences(): SharedPreferences
    fun rxPreferences(): RxPreferences
    fun telemetry(): TelemetrySubcomponent
    fun configurationService(): ConfigurationService

    /** The five design and feature toggles, read from the environment overrides and flags. */
    fun isWatchDesignEnabled(): Boolean
    fun isTypeRampEnabled(): Boolean
    fun isVertsEnabled(): Boolean
    fun isHomeRedesignEnabled(): Boolean
    fun isOnboardingEnabled(): Boolean
}
