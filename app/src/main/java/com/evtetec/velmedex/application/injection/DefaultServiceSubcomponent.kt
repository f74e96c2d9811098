package com.evtetec.velmedex.application.injection

import android.app.Application
import android.content.SharedPreferences
import analytics.tracking.FeatureGatedAnalytics
import app.injection.AppConfig
import app.injection.ApplicationConfigurationDependencies
import app.injection.ConsentSessionModule
import com.evtetec.identity.core.IdentityRepository
import com.evtetec.identity.oneid.OneIdConfig
import com.evtetec.identity.oneid.OneIdProfile
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.oneid.RequestType
import com.evtetec.libmarketingprivacy.MarketingPrivacyService
import config.FeatureConfiguration
import javax.inject.Provider
import session.Session
import app.injection.ApplicationComponent
import app.injection.AppModule
import app.injection.VelmeDexApplicationCoreDependencies
import appconfig.AppImageResourceIdProvider
import com.evtetec.helper.app.StringHelper
import com.evtetec.velmedex.R
import configuration.ConfigurationService
import configuration.RemoteConfigurationService
import helpers.IntegerHelper
import okhttp3.OkHttpClient
import preferences.EnvironmentOverrides
import preferences.RxPreferences
import preferences.UrlBuilder
import toggles.FeatureFlags
import toggles.RemoteFeatureFlags

/** The app-wide graph, wired by hand from AppModule; each service is built on first use. */
class DefaultServiceSubcomponent(
    private val application: Application,
    private val coreDependencies: VelmeDexApplicationCoreDependencies
) : ApplicationComponent {
    private val appModule = AppModule(application)
    private val stringHelper by lazy { StringHelper(application) }
    private val okHttpClient by lazy { OkHttpClient() }
    private val sharedPreferences by lazy { appModule.provideSharedPreferences(application, stringHelper) }
    private val telemetry by lazy {
        appModule.provideTelemetry(DefaultTelemetrySubcomponent.Builder(), coreDependencies.mParticleApiKey, coreDependencies.mParticleApiSecret)
    }
    private val feedModule by lazy { FeedModule(application, sharedPreferences, okHttpClient, urlBuilder.baseUrl(), telemetry) }
    private val configurationService by lazy {
        RemoteConfigurationService(okHttpClient, urlBuilder.baseUrl(), AppImageResourceIdProvider(), feedModule::feedContent)
    }

    override val urlBuilder by lazy { UrlBuilder(sharedPreferences, application.getString(R.string.app_base_url)) }
    override val environment by lazy { EnvironmentOverrides(sharedPreferences) }
    private val remoteFeatureFlags by lazy { RemoteFeatureFlags(okHttpClient, urlBuilder.baseUrl()) }
    override val featureFlags: FeatureFlags get() = remoteFeatureFlags
    override val appConfig: AppConfig by lazy { appModule.provideAppConfig(IntegerHelper(application), stringHelper) }

    override fun application(): Application = appModule.provideApplication()
    override fun sharedPreferences(): SharedPreferences = sharedPreferences
    override fun rxPreferences() = RxPreferences(sharedPreferences)
    override fun telemetry(): TelemetrySubcomponent = telemetry
    override fun configurationService(): ConfigurationService = configurationService

    private val oneIdRepository by lazy { OneIdRepository(application, OneIdConfig(coreDependencies.oneIdClientId)) }
    private val marketingPrivacyService by lazy { MarketingPrivacyService(application) }
    private val consentGatedAnalytics by lazy {
        val module = ConsentSessionModule()
        val configurationDependencies = appConfig.let {
            ApplicationConfigurationDependencies(it.versionCode, it.appVersion, it.appId, it.platform, it.appName)
        }
        module.bindConsentStatus(
            this,
            module.createTesterConfigSingle(application, this, configurationDependencies, Session()),
            Provider { telemetry.courier() }
        )
    }

    override fun getIdentityManager(): IdentityRepository<RequestType, OneIdProfile> = oneIdRepository
    override fun getPrivacyConsent() = marketingPrivacyService
    override fun getAnalyticsReceivers(): FeatureConfiguration.Catalog = remoteFeatureFlags
    override fun featureGatedAnalytics(): FeatureGatedAnalytics = consentGatedAnalytics

    override fun isWatchDesignEnabled() = appModule.isWatchDesignEnabled(this)
    override fun isTypeRampEnabled() = appModule.isTypeRampEnabled(this)
    override fun isVertsEnabled() = appModule.isVertsEnabled(this)
    override fun isHomeRedesignEnabled() = appModule.isHomeRedesignEnabled(this)
    override fun isOnboardingEnabled() = appModule.isOnboardingEnabled(this)
}
