package com.evtetec.velmedex.application

import android.app.Application
import app.injection.VelmeDexApplicationCoreDependencies
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.injection.DefaultServiceSubcomponent
import com.evtetec.velmedex.application.injection.ServiceSubcomponent

/** Builds the app-wide graph at start; screens take their services from it. */
open class VelmeDexApplication : Application() {
    lateinit var serviceSubcomponent: ServiceSubcomponent
        private set

    override fun onCreate() {
        super.onCreate()
        serviceSubcomponent = DefaultServiceSubcomponent(
            this,
            VelmeDexApplicationCoreDependencies(
                mParticleApiKey = getString(R.string.analytics_api_key),
                mParticleApiSecret = getString(R.string.analytics_api_secret),
                oneIdClientId = getString(R.string.identity_client_id),
                taboolaPublisherId = getString(R.string.taboola_publisher_id),
                datadogConfiguration = VelmeDexApplicationCoreDependencies.DatadogConfiguration(
                    clientToken = "", environmentName = "prod", applicationId = null, serviceName = "velmedex"
                )
            )
        )
        // The start reads the app configuration and preferences once, so a broken graph fails here,
        // and sets analytics going behind the consent and the sign-in state.
        serviceSubcomponent.appConfig
        serviceSubcomponent.sharedPreferences()
        serviceSubcomponent.featureGatedAnalytics()
    }
}
