/*
 * Supplies the settings and configuration objects, each built around the Application.
 * FeatureStore, FeatureConfig and FeatureHelper also take featureConfiguration() from
 * FeatureConfigurationSubcomponent, so those three draw on the same source of feature settings,
 * while the others need only the Application. None of the methods carries a scope annotation, so
 * Dagger calls them again for every injection and each consumer gets a new instance.
 */
package app.injection2

import android.app.Application
import app.settings.AppStore
import app.settings.CacheStore
import app.settings.FeatureConfig
import app.settings.FeatureHelper
import app.settings.FeatureStore
import app.settings.HostPreference
import app.settings.ProdConfig
import app.settings.SettingsRepository
import app.settings.SettingsStore
import dagger.Module
import dagger.Provides

@Module
class AppModule2 {
    @Provides
    internal fun provideAppStore(application: Application): AppStore {
        return AppStore(application)
    }

    @Provides
    internal fun provideFeatureStore(
        application: Application,
        featureConfigurationSubcomponent: FeatureConfigurationSubcomponent
    ): FeatureStore {
        return FeatureStore(application, featureConfigurationSubcomponent.featureConfiguration())
    }

    @Provides
    internal fun provideCacheStore(application: Application): CacheStore {
        return CacheStore(application)
    }

    @Provides
    internal fun provideSettings(application: Application): SettingsRepository {
        // Callers ask for the SettingsRepository interface and receive a SettingsStore.
        return SettingsStore(application)
    }

    @Provides
    fun provideProdConfig(application: Application): ProdConfig {
        // The host is fixed to HostPreference.PROD rather than taken from a parameter.
        return ProdConfig(application, HostPreference.PROD)
    }

    @Provides
    fun provideFeatureConfig(
        application: Application,
        featureConfigurationSubcomponent: FeatureConfigurationSubcomponent
    ): FeatureConfig {
        return FeatureConfig(application, featureConfigurationSubcomponent.featureConfiguration())
    }

    @Provides
    fun provideFeatureHelper(
        application: Application,
        featureConfigurationSubcomponent: FeatureConfigurationSubcomponent
    ): FeatureHelper {
        return FeatureHelper(application, featureConfigurationSubcomponent.featureConfiguration())
    }
}
