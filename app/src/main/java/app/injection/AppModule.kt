/*
 * Supplies application-wide objects: Rx relays and subjects, resource-backed config, shared
 * preferences, the DSS component, layout padding and grid settings, and a set of feature switches.
 * Most values are read from Android resources through the Application or the StringHelper and
 * IntegerHelper. Several methods read environment overrides or feature flags from
 * ApplicationComponent with blockingGet, which holds the calling thread until a value arrives.
 * Methods that take a builder only finish it. The content padding reuses the gap from
 * PrismGridConfiguration.
 */
package app.injection

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import appconfig.AdConfig
import appconfig.AppImageResourceIdProvider
import com.jalnovo.sdk.configuration.ServiceEnvironmentName
import com.jalnovo.sdk.internal.configuration.ConfigurationHostName
import common.R
import containers.ContainerHolder
import containers.ContainerHolderBinder
import contexts.CollectorBuilder
import deeplinks.UriHandler
import deeplinks.UriHandlerImpl
import dss.DssComponent
import dss.DssComponentFactory
import dssconfig.DssConfig
import helpers.IntegerHelper
import com.evtetec.helper.app.StringHelper
import images.ImageResourceIdProvider
import integrations.IntegrationProvider
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import layout.LayoutMetrics
import cards.compose.lists.ListFactoryConfiguration
import cards.compose.lists.ListFocusConfiguration
import com.evtetec.log.Logger
import navigation.AppUriRuntime
import network.DefaultIntegrationProvider
import padding.ContentPaddingHorizontal
import padding.ContentPaddingTop
import platform.ConnectivityMonitor
import platform.ResourceProvider
import player.PlayerConfiguration
import preferences.EnvironmentConfig
import prism.ContentPadding
import prism.ContentPaddingBottom
import prism.DefaultPrismGridConfiguration
import prism.PrismGridConfiguration
import runtime.UriRuntime
import screens.ScreenState
import screens.ScreenStatus
import sharing.ShareIntent
import toggles.FeatureToggle

class AppModule(
    private val application: Application
) {

    fun provideApplication(): Application {
        return application
    }

    /**
     * Returns a new AppImageResourceIdProvider as the ImageResourceIdProvider.
     */
    fun provideAnalyticsLogger(): ImageResourceIdProvider {
        return AppImageResourceIdProvider()
    }

    /**
     * Each call makes a new relay; a relay has no error or complete events, and an item goes only
     * to observers subscribed when it is accepted.
     */
    fun createAuthorizationRelay(): PublishRelay<Any> {
        return PublishRelay.create()
    }

    fun createPublishSubject(): PublishSubject<Any> {
        return PublishSubject.create<Any>()
    }

    /**
     * Seeded with Loading.Initial, so a subscriber that arrives before any update at once receives
     * that initial loading state.
     */
    fun createBehaviorSubject(): BehaviorSubject<ScreenState> {
        return BehaviorSubject.createDefault<ScreenState>(ScreenState(ScreenStatus.Loading.Initial))
    }

    /**
     * Always true; whoever injects this Boolean gets an enabled value.
     */
    fun isEnabled(): Boolean {
        return true
    }

    fun provideCollector(): CollectorBuilder {
        return CollectorBuilder()
    }

    /**
     * Each field comes from a resource: the version code from an integer, the rest from strings,
     * with appId taken from the brand name string.
     */
    fun provideAppConfig(
        integerHelper: IntegerHelper,
        stringHelper: StringHelper
    ): AppConfig {
        return AppConfig(
            versionCode = integerHelper.getInt(R.integer.app_config_version_code),
            appVersion = stringHelper.getString(R.string.app_config_version_name),
            appId = stringHelper.getString(R.string.app_config_brand_name),
            platform = stringHelper.getString(R.string.app_config_platform),
            appName = stringHelper.getString(R.string.app_name)
        )
    }

    /**
     * The file name comes from a string resource; MODE_PRIVATE limits access to this app, and
     * Android returns the same instance for the same name within the process.
     */
    fun provideSharedPreferences(application: Application, stringHelper: StringHelper): SharedPreferences {
        return application.getSharedPreferences(
            stringHelper.getString(R.string.app_shared_prefs_name),
            Context.MODE_PRIVATE
        )
    }

    fun provideResourceProvider(application: Application): ResourceProvider {
        return ResourceProvider(application.resources)
    }

    fun provideAssets(application: Application): AssetManager {
        return application.assets
    }

    /**
     * Picks the DSS key, host and environment from the current environment config. For example,
     * PROD gives the prod key with RELEASE and PROD, while QA and SB both give the QA key with DEV
     * and QA.
     */
    fun provideDssComponent(
        serviceSubcomponent: ApplicationComponent
    ): DssComponent {
        val dssApiKey: String
        val configurationHostName: ConfigurationHostName
        val serviceEnvironmentName: ServiceEnvironmentName

        // Every branch assigns all three vals. A new EnvironmentConfig entry would need a branch
        // here before the vals count as assigned.
        when (serviceSubcomponent.urlBuilder.environmentConfig().blockingGet()) {
            EnvironmentConfig.PROD -> {
                dssApiKey = application.getString(R.string.dss_api_key_prod)
                configurationHostName = ConfigurationHostName.RELEASE
                serviceEnvironmentName = ServiceEnvironmentName.PROD
            }
            // A missing environment falls back to the QA setup.
            EnvironmentConfig.QA, EnvironmentConfig.SB, null -> {
                dssApiKey = application.getString(R.string.dss_api_key_qa)
                configurationHostName = ConfigurationHostName.DEV
                serviceEnvironmentName = ServiceEnvironmentName.QA
            }
        }

        val dssConfig = DssConfig(
            apiKey = dssApiKey,
            environmentName = serviceEnvironmentName,
            configurationHostName = configurationHostName
        )

        // Logging runs in also, after creation, and the component is returned unchanged.
        return DssComponentFactory.create()
            .create(application, dssConfig)
            .also { Logger.get().log("DssComponent created") }
    }

    fun provideFactoryResult(factory: FactoryComponent.Factory): FactoryComponent {
        return factory.create()
    }

    fun buildWithFlag(builder: FeatureSubcomponent.Builder, enabled: Boolean): FeatureSubcomponent {
        return builder.enabled(enabled).build()
    }

    /**
     * The scheme comes from a string resource; the locator list is empty.
     */
    fun provideUriHandler(stringHelper: StringHelper): UriHandler {
        return UriHandlerImpl(
            scheme = stringHelper.getString(R.string.application_uri_scheme),
            locators = emptyList()
        )
    }

    fun provideAppBuilder(appBuilder: App.Builder): App {
        return appBuilder.build()
    }

    /**
     * The provider receives the connectivity event stream observed from ConnectivityMonitor.
     */
    fun provideIntegrationProvider(application: Application): IntegrationProvider {
        return DefaultIntegrationProvider(
            connectivityEvents = ConnectivityMonitor(context = application).observe()
        )
    }

    /**
     * Returns the same holder object typed as ContainerHolderBinder, so both types point at one
     * instance.
     */
    fun bindHolder(holder: ContainerHolder): ContainerHolderBinder {
        return holder
    }

    fun provideHolder(): ContainerHolder {
        return ContainerHolder()
    }

    /**
     * Top, horizontal and bottom each take two pixel values: the grid gap, truncated by toInt(),
     * and dimension resources, rounded by getDimensionPixelSize. With the gap from
     * provideGridLayout, a content_horizontal_padding of 16.6px gives a gap of 16 but a horizontal
     * size of 17.
     */
    fun provideContentPadding(context: Application, prismLayoutConfiguration: PrismGridConfiguration): ContentPadding {
        return ContentPadding(
            top = ContentPaddingTop(prismLayoutConfiguration.gap().toInt(), context.resources.getDimensionPixelSize(R.dimen.content_top_padding)),
            horizontal = ContentPaddingHorizontal(context.resources.getDimensionPixelSize(R.dimen.dp_16), context.resources.getDimensionPixelSize(R.dimen.content_horizontal_padding)),
            bottom = ContentPaddingBottom(context.resources.getDimensionPixelSize(R.dimen.content_top_padding), prismLayoutConfiguration.gap().toInt(), prismLayoutConfiguration.gap().toInt())
        )
    }

    /**
     * The column count comes from an integer resource. The gap is content_horizontal_padding as an
     * unrounded pixel float from getDimension.
     */
    fun provideGridLayout(context: Application): PrismGridConfiguration {
        val columns = context.resources.getInteger(R.integer.prism_grid_count)
        val verticalPadding = context.resources.getDimension(R.dimen.content_horizontal_padding)
        return DefaultPrismGridConfiguration(count = columns, gap = verticalPadding)
    }

    fun provideListFocus(
        prismLayoutConfiguration: PrismGridConfiguration,
        listFocusConfiguration: ListFocusConfiguration
    ): ListFactoryConfiguration {
        return ListFactoryConfiguration(layoutConfiguration = prismLayoutConfiguration, focusConfiguration = listFocusConfiguration)
    }

    fun provideListFocusConfiguration(): ListFocusConfiguration {
        return ListFocusConfiguration()
    }

    fun provideShareIntent(stringHelper: StringHelper): ShareIntent {
        return ShareIntent(stringHelper.getString(R.string.share_intent_chooser_title))
    }

    fun buildAdConfig(builder: AdConfig.Builder): AdConfig {
        return builder.build()
    }

    fun provideLayoutMetrics(): LayoutMetrics {
        return LayoutMetrics()
    }

    /**
     * Passes the injected key and secret to the builder before build().
     */
    fun provideTelemetry(
        builder: TelemetrySubComponent.Builder,
        mParticleApiKey: String,
        mParticleApiSecret: String
    ): TelemetrySubComponent = builder
        .apiKey(mParticleApiKey)
        .apiSecret(mParticleApiSecret)
        .build()

    /**
     * Returns the AppUriRuntime.Default value rather than building a runtime.
     */
    fun provideUriRuntime(): UriRuntime {
        return AppUriRuntime.Default
    }

    fun provideConfig(builder: ScreenConfig.Builder): ScreenConfig = builder.build()

    fun provideCounter(): PlayerConfiguration = PlayerConfiguration()

    /**
     * The environment override is checked first; == true counts a false or null value as off and
     * falls through to the remote toggle. The toggle is not looked up when the override is true.
     */
    fun isWatchDesignEnabled(serviceSubcomponent: ApplicationComponent) =
        serviceSubcomponent.environment.watch().blockingGet() == true
                || FeatureToggle(serviceSubcomponent.featureFlags.flag("Toggle.DesignUnification.Watch")).isEnabled()

    /**
     * Any of three sources enables it: the environment override, the type ramp flag or the home
     * design flag.
     */
    fun isTypeRampEnabled(serviceSubcomponent: ApplicationComponent) =
        serviceSubcomponent.environment.typeRamp().blockingGet() == true
                || FeatureToggle(serviceSubcomponent.featureFlags.flag("typeRampAndColorUpdates")).isEnabled()
                || FeatureToggle(serviceSubcomponent.featureFlags.flag("Toggle.DesignUnification.Home")).isEnabled()

    /**
     * Same override-then-toggle pattern as isWatchDesignEnabled.
     */
    fun isVertsEnabled(serviceSubcomponent: ApplicationComponent) =
        serviceSubcomponent.environment.verts().blockingGet() == true
                || FeatureToggle(serviceSubcomponent.featureFlags.flag("Toggle.Verts")).isEnabled()

    fun isHomeRedesignEnabled(serviceSubcomponent: ApplicationComponent) =
        serviceSubcomponent.environment.home().blockingGet() == true
                || FeatureToggle(serviceSubcomponent.featureFlags.flag("Toggle.DesignUnification.Home")).isEnabled()

    /**
     * Reads the same home() override as isHomeRedesignEnabled, so setting that override turns on
     * both.
     */
    fun isOnboardingEnabled(serviceSubcomponent: ApplicationComponent) =
        serviceSubcomponent.environment.home().blockingGet() == true
                || FeatureToggle(serviceSubcomponent.featureFlags.flag("Toggle.Onboarding")).isEnabled()
}
