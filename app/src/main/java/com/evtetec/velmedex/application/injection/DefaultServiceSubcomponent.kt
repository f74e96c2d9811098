/*
 * Builds the app's service graph by hand behind ApplicationComponent. Most services are Kotlin
 * lazy properties, each built once on first read and shared afterwards, while a few helpers exist
 * from construction: the app module, the configuration and network components, the Fastcast kill
 * switch and the bookmark migration initializer. One OkHttpClient and the URL builder's base URL
 * feed every Retrofit instance, and endpointRepository supplies the per-call URLs most
 * repositories ask for. Lazy blocks can read properties declared further down only because they
 * run after the constructor; an eager initializer that read such a lazy would meet members not yet
 * set.
 */
package com.evtetec.velmedex.application.injection

import app.subscription.RoutingSubscriptions
import app.subscription.SubscriptionManager
import app.subscription.Subscriptions
import model.SubscriptionInfo
import com.evtetec.entitlement.OpenEntitlementRepository
import com.evtetec.following.model.Follow
import com.evtetec.prinotia.overflow.DefaultOverflowComponentDetailList
import com.evtetec.prinotia.viewmodel.PrinoTiaPersonalization
import jb.BookmarkComponentHandler
import com.evtetec.velmedex.component.personalization.repository.DefaultFollowPersonalizationRepository
import com.evtetec.velmedex.component.personalization.repository.DefaultHideProgressPersonalizationRepository
import com.evtetec.velmedex.component.personalization.repository.DefaultProgressPersonalizationRepository
import com.evtetec.velmedex.component.personalization.repository.PreferenceContentList
import com.evtetec.api.unison.SearchApi
import com.evtetec.model.search.SearchRepository
import com.evtetec.velmedex.search.AbcSearchRepository
import com.evtetec.velmedex.search.SearchRepositoriesMapping
import com.evtetec.velmedex.entity.layout.EntityLayoutModule
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import analytics.tracking.FeatureGatedAnalytics
import analytics.OffsiteInteractions
import app.injection.AppConfig
import app.injection.AttributesModule
import com.evtetec.configuration.feature.catalog.asCatalog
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
import okhttp3.Interceptor
import app.injection.FlagFactory
import app.injection3.SessionFactory
import app.injection3.SessionModule
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import okhttp3.OkHttpClient
import preferences.EnvironmentOverrides
import preferences.RxPreferences
import preferences.UrlBuilder
import toggles.FeatureFlags
import toggles.RemoteFeatureFlags
import app.injection.DeepLinkApis
import app.injection.FeaturePrefetcher
import app.injection.Prefetch
import app.injection.SessionRefresher
import com.evtetec.api.unison.UnisonApi
import com.evtetec.dtci.cuento.configuration.endpoint.RemoteEndpointRepository
import com.evtetec.libupdate.repository.RemoteUpdateRepository
import com.evtetec.libupdate.repository.UpdateRepository
import endpoints.EndpointConfigurationSubcomponent
import initialization.MetricsSink
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import threading.SchedulerPool
import io.reactivex.Single
import com.evtetec.api.unison.FollowApi
import com.evtetec.api.unison.PreferenceApi
import com.evtetec.bookmark.mapper.DefaultBookmarkMapper
import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.bookmark.repository.RemoteBookmarkRepository
import com.evtetec.following.repository.FollowRepository
import com.evtetec.following.repository.FollowToContentReferenceMapper
import com.evtetec.following.repository.FollowUpdates
import com.evtetec.following.repository.InMemoryFollowRepository
import com.evtetec.following.repository.RecommendationRepository
import com.evtetec.following.repository.RemoteFollowRepository
import com.evtetec.following.repository.SyncingFollowRepository
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.InterestTagModel
import com.evtetec.prism.card.ComponentData
import com.evtetec.velmedex.legacy.database.LegacyDatabase
import com.evtetec.velmedex.legacy.database.VelmeDexLegacyBookmarkMigrationService
import initializers.Initializer
import com.evtetec.component.personalization.repository.DownloadPersonalizationRepository
import com.evtetec.AndroidConnectivityService
import com.evtetec.settings.data.PreferenceSettingsRepository
import com.evtetec.component.personalization.repository.SynchronizedRequestDownloadPersonalizationRepository
import com.evtetec.component.personalization.repository.id
import com.evtetec.velmedex.component.personalization.repository.DownloadManagerPersonalizationRepository
import com.evtetec.api.session.MigrateApi
import com.evtetec.api.session.SessionApi
import com.evtetec.identity.token.TokenRepository
import app.injection2.CoreModule
import app.injection2.EntityModule
import app.injection2.ListModule2
import app.injection2.SessionApiFactory
import com.evtetec.cuento.injection.networking.NetworkComponent
import com.evtetec.velmedex.application.injection.service.ConfigurationComponent
import com.evtetec.velmedex.application.injection.service.TokenRepositoryModule
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.evtetec.api.unison.FollowRecommendedApi
import com.evtetec.api.unison.component.feedMoshi
import com.evtetec.velmedex.cfa.model.velmeDexComponentTypes
import com.evtetec.velmedex.repository.AbcFollowRecommendationRepository
import retrofit2.converter.moshi.MoshiConverterFactory
import com.evtetec.fastcast.FastcastWebSocketTopicSubscriptionRepository
import com.evtetec.fastcast.android.connection.killswitch.CloseOnNoActivityFastcastWebSocketConnectionKillSwitch
import com.evtetec.fastcast.serverdetails.WebSocketServerDetailsApi
import com.evtetec.fastcast.serverdetails.WebSocketServerDetailsRepository
import com.evtetec.api.unison.ImageGalleryApi
import com.evtetec.api.unison.raw.GalleryContent
import com.evtetec.cuento.cfa.mapping.toGallery
import com.evtetec.model.core.repository.ImageGalleryRepository
import com.evtetec.net.RetrofitClient
import com.evtetec.store.LruInMemoryStorage
import com.evtetec.velmedex.application.injection.service.PhotoEndpoint
import com.evtetec.velmedex.application.injection.service.PhotoServiceModule
import com.evtetec.velmedex.application.repository.EntityResponse
import com.evtetec.velmedex.application.repository.helper.createAssociatedEntityStore
import com.evtetec.velmedex.application.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.velmedex.application.configuration.endpoint.ShowEndpointConfigurationRepository

/** The app-wide graph, wired by hand from AppModule; each service is built on first use. */
class DefaultServiceSubcomponent(
    private val application: Application,
    private val coreDependencies: VelmeDexApplicationCoreDependencies
) : ApplicationComponent {
    private val appModule = AppModule(application)
    private val stringHelper by lazy { StringHelper(application) }
    /**
     * One client serves every Retrofit instance, the configuration, flag, endpoint and update
     * repositories, and the topic socket; it is created with no interceptors, matching the empty
     * set getNetworkInterceptors reports.
     */
    private val okHttpClient by lazy { OkHttpClient() }
    override fun getNetworkInterceptors(): Set<Interceptor> = emptySet()
    /**
     * DoubleCheck memoizes the factory, so the first session() call creates the Session with this
     * component as its dependency, and every later call returns that same instance.
     */
    private val sessionProvider: dagger.internal.Provider<Session> =
        DoubleCheck.provider<Session>(SessionFactory.create(SessionModule(), InstanceFactory.create<ApplicationComponent>(this)))
    override fun session(): Session = sessionProvider.get()
    /**
     * Built by the app module with the string helper; the feed, settings, URL builder, environment
     * and token device id all read this one instance.
     */
    private val sharedPreferences by lazy { appModule.provideSharedPreferences(application, stringHelper) }
    private val attributesModule = AttributesModule()
    /**
     * Reading telemetry also builds appConfig, which goes in as its only context, and the legacy
     * bookmark migration, which is appended to the module's service initializers; the analytics
     * key and secret are applied when the app module turns the builder into the subcomponent.
     */
    private val telemetry by lazy {
        val telemetryBuilder = DefaultTelemetrySubcomponent.Builder()
            .plugins(attributesModule.providePluginSet() + OffsiteInteractions.createHandlers(stringHelper))
            .trackers(attributesModule.provideTrackingSet())
            .attributes(attributesModule.provideApplicationAttributes(attributesModule.provideContextChainMapper(), stringHelper))
            .initializers(attributesModule.provideServiceInitializers(application, this) + legacyBookmarkMigration)
            .contexts(listOf(appConfig))
        appModule.provideTelemetry(telemetryBuilder, coreDependencies.mParticleApiKey, coreDependencies.mParticleApiSecret)
    }
    /**
     * First use also builds telemetry, topicUpdates and feedPersonalization. The base URL is read
     * once here, and the trailing lambda turns each session-token update into a Unit signal.
     */
    private val feedModule by lazy { FeedModule(application, sharedPreferences, okHttpClient, urlBuilder.baseUrl(), telemetry, topicUpdates, feedPersonalization) {
        // the session token is renewed after each sign-in or sign-out: the feed is then loaded again with it
        dtciTokenRepository.updates().map { }
    } }
    // The feed cards' actions over the user's list, follows and progress at the host.
    private val feedPersonalization by lazy {
        // This PreferenceApi backs both the completed and the hidden progress lists; the bookmark
        // repository creates its own from the same retrofit.
        val preferenceApi = retrofit.create(PreferenceApi::class.java)
        // The follow-type lambda maps a reference whose content type is InterestTagModel, or a
        // subclass of it, to INTEREST and anything else to UNKNOWN; followRepository fills both of
        // its first two slots.
        PrinoTiaPersonalization(
            BookmarkComponentHandler(bookmarkRepository),
            DefaultFollowPersonalizationRepository(followRepository, followRepository) { reference ->
                if (InterestTagModel::class.java.isAssignableFrom(reference.contentType)) Follow.Type.INTEREST else Follow.Type.UNKNOWN
            },
            DefaultProgressPersonalizationRepository(PreferenceContentList(preferenceApi) { endpointRepository.completedProgressUrl() }),
            DefaultHideProgressPersonalizationRepository(PreferenceContentList(preferenceApi) { endpointRepository.hiddenProgressUrl() }),
            DefaultOverflowComponentDetailList({ _, _ -> null }, OpenEntitlementRepository()),
            downloadRepository,
            PreferenceSettingsRepository(sharedPreferences),
            AndroidConnectivityService(application),
        )
    }
    /**
     * The bound reference feedModule::feedContent evaluates feedModule, so building the
     * configuration service also builds the feed module.
     */
    private val configurationService by lazy {
        RemoteConfigurationService(okHttpClient, urlBuilder.baseUrl(), AppImageResourceIdProvider(), feedModule::feedContent)
    }

    /**
     * Built from sharedPreferences and the app_base_url string; every baseUrl() call in this class
     * goes through it.
     */
    override val urlBuilder by lazy { UrlBuilder(sharedPreferences, application.getString(R.string.app_base_url)) }
    override val environment by lazy { EnvironmentOverrides(sharedPreferences) }
    private val remoteFeatureFlags by lazy { RemoteFeatureFlags(okHttpClient, urlBuilder.baseUrl()) }
    /**
     * A getter over the lazy field, so featureFlags and the prefetcher below share one
     * RemoteFeatureFlags.
     */
    override val featureFlags: FeatureFlags get() = remoteFeatureFlags
    override val appConfig: AppConfig by lazy { appModule.provideAppConfig(IntegerHelper(application), stringHelper) }

    override fun application(): Application = appModule.provideApplication()
    override fun sharedPreferences(): SharedPreferences = sharedPreferences
    /**
     * Wraps sharedPreferences in a new RxPreferences on each call.
     */
    override fun rxPreferences() = RxPreferences(sharedPreferences)
    override fun telemetry(): TelemetrySubcomponent = telemetry
    override fun configurationService(): ConfigurationService = configurationService
    /**
     * Creates a new navigator subcomponent on each call, tied to that activity and the configured
     * app name.
     */
    override fun navigatorSubcomponent(activity: Activity): NavigatorSubcomponent =
        DefaultNavigatorSubcomponent(activity, appConfig.appName)

    private val oneIdRepository by lazy { OneIdRepository(application, OneIdConfig(coreDependencies.oneIdClientId)) }
    private val marketingPrivacyService by lazy { MarketingPrivacyService(application) }
    /**
     * Builds the consent-gated analytics once, on the first featureGatedAnalytics() call. It
     * passes this component, a tester config built from appConfig's version and app fields plus
     * the session, and a Provider that fetches the telemetry courier only when asked. The result
     * is then registered as a receiver on the telemetry's router.
     */
    private val consentGatedAnalytics by lazy {
        val module = ConsentSessionModule()
        val configurationDependencies = appConfig.let {
            ApplicationConfigurationDependencies(it.versionCode, it.appVersion, it.appId, it.platform, it.appName)
        }
        module.bindConsentStatus(
            this,
            module.createTesterConfigSingle(application, this, configurationDependencies, session()),
            Provider { telemetry.courier() }
        ).also { telemetry.telx().router.register(it) }
    }

    override fun getIdentityManager(): IdentityRepository<RequestType, OneIdProfile> = oneIdRepository
    override fun getPrivacyConsent() = marketingPrivacyService
    /**
     * One instance backs the feature catalog, feature source, experiments and image URL resolver
     * below, so all four come from the same build.
     */
    private val remoteServices by lazy { RemoteServices(application, okHttpClient, urlBuilder, appConfig) }

    override fun featureCatalog() = remoteServices.featureCatalog
    override fun featureSource() = remoteServices.featureSource
    override fun experiments() = remoteServices.experiments
    override fun imageUrlResolver() = remoteServices.imageUrlResolver

    /**
     * Converts the same feature catalog that featureCatalog() returns into a FeatureConfiguration
     * catalog on each call.
     */
    override fun getAnalyticsReceivers(): FeatureConfiguration.Catalog = featureCatalog().asCatalog()
    override fun featureGatedAnalytics(): FeatureGatedAnalytics = consentGatedAnalytics

    /**
     * Each flag check asks appModule, passing this component, on every call; nothing is cached
     * here.
     */
    override fun isWatchDesignEnabled() = appModule.isWatchDesignEnabled(this)
    override fun isTypeRampEnabled() = appModule.isTypeRampEnabled(this)
    override fun isVertsEnabled() = appModule.isVertsEnabled(this)
    override fun isHomeRedesignEnabled() = appModule.isHomeRedesignEnabled(this)
    override fun isOnboardingEnabled() = FlagFactory.provideFlag(appModule, this)

    // What the bootstrap starts, refreshes and loads before the first screen.
    private val endpointRepository by lazy { RemoteEndpointRepository(okHttpClient) { urlBuilder.baseUrl() } }
    /**
     * The base URL is a lambda read on each use, while the version code is taken from appConfig
     * once, when the repository is built.
     */
    private val updateRepository by lazy { RemoteUpdateRepository(okHttpClient, { urlBuilder.baseUrl() }, appConfig.versionCode) }
    /**
     * A Gson-based Retrofit whose Rx calls subscribe on the io scheduler. Its base URL is fixed at
     * first use, and it backs the preference, follow, search, migrate, session, server-details and
     * Unison APIs.
     */
    private val retrofit by lazy {
        Retrofit.Builder().baseUrl(urlBuilder.baseUrl()).client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
    }
    private val unisonApi by lazy { retrofit.create(UnisonApi::class.java) }

    /**
     * Leaves one breadcrumb per metric; for example, name "launch" with 250 gives "launch: 250
     * ms". Telemetry is only read when a metric arrives.
     */
    override val metricsSink = MetricsSink { name, millis -> telemetry.breadCrumber().leave("$name: $millis ms") }
    override fun getSchedulerPool() = SchedulerPool { Schedulers.start() }
    override fun getEventBus() = SessionRefresher { tokenRepository.token() }
    /**
     * Each prefetch asks remote flags for the identifier's feature and keeps only whether that
     * completes or fails, dropping the value.
     */
    override fun getPresenterFactory() = FeaturePrefetcher { identifier ->
        Prefetch { remoteFeatureFlags.feature(identifier).ignoreElement() }
    }
    override fun getUpdateRepository(): UpdateRepository = updateRepository
    /**
     * Returns a new DeepLinkApis on each call, pairing the Unison API with endpointRepository as
     * the deep-link configuration.
     */
    override fun getSocketFactory() = object : DeepLinkApis {
        override fun webDeepLinkApi() = unisonApi
        override fun deepLinkConfiguration() = endpointRepository
    }
    override fun endpointConfiguration() = object : EndpointConfigurationSubcomponent {
        override fun endpointRepository() = endpointRepository
    }

    // The user's bookmarks and follows at the host's preferences and follow APIs.
    private val bookmarkRepository by lazy {
        // Maps bookmarks with DefaultBookmarkMapper; the gallery repository and the legacy
        // migration receive this same instance.
        RemoteBookmarkRepository(retrofit.create(PreferenceApi::class.java), endpointRepository, DefaultBookmarkMapper())
    }
    /**
     * Combines an in-memory and a remote follow store; the mapper turns each follow into a typed
     * reference to InterestTagModel with the follow's id. One instance serves
     * followingRepository(), followingService() and the feed's personalization.
     */
    private val followRepository by lazy {
        SyncingFollowRepository(
            InMemoryFollowRepository(),
            RemoteFollowRepository(retrofit.create(FollowApi::class.java), endpointRepository, followRecommendationRepository),
            FollowToContentReferenceMapper { ContentReference.Typed(InterestTagModel::class.java, it.id) }
        )
    }
    // The follow API's recommendations, read with the feed's component types.
    private val followRecommendations by lazy {
        // A second Retrofit on the same client and base URL, decoding with the feed's Moshi and
        // the app's component types so that recommendations arrive as component data.
        val feedRetrofit = Retrofit.Builder().baseUrl(urlBuilder.baseUrl()).client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(feedMoshi(velmeDexComponentTypes())))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
        AbcFollowRecommendationRepository(feedRetrofit.create(FollowRecommendedApi::class.java), endpointRepository)
    }
    /**
     * An eager object, but each recommendations() call reads followRecommendations, so the feed
     * Retrofit is built only when recommendations are first asked for.
     */
    private val followRecommendationRepository = object : RecommendationRepository {
        override fun recommendations(): Single<Iterable<ComponentData<*>>> = followRecommendations.getRecommendedComponents()
    }

    override fun bookmarkRepository(): BookmarkRepository = bookmarkRepository

    private val searchRepository by lazy {
        AbcSearchRepository(retrofit.create(SearchApi::class.java), SearchRepositoriesMapping(), endpointRepository)
    }
    override fun searchRepository(): SearchRepository = searchRepository

    /**
     * Reads configurationComponent, which is declared further down as an eager property; this
     * works because the lazy runs only after construction.
     */
    private val entityLayouts by lazy { EntityLayoutModule(okHttpClient, urlBuilder.baseUrl(), endpointRepository, configurationComponent, ListModule2.provideList(EntityModule(), this)) }
    override fun entityLayouts() = entityLayouts
    override fun cardPersonalization() = feedPersonalization
    override fun followingRepository(): FollowRepository = followRepository
    override fun followingService(): FollowUpdates = followRepository

    /**
     * Wraps the DownloadManager-backed repository in the synchronized-request one; each item's
     * download URL comes from endpointRepository by the item's id.
     */
    private val downloadRepository by lazy {
        SynchronizedRequestDownloadPersonalizationRepository(
            DownloadManagerPersonalizationRepository(application, { endpointRepository.downloadUrl(it.id) })
        )
    }

    override fun downloadPersonalizationRepository(): DownloadPersonalizationRepository = downloadRepository

    // Live component updates over the topic socket the host's server-details API names; the socket
    // closes a while after no screen of the app is in front.
    private val fastcastKillSwitch = CloseOnNoActivityFastcastWebSocketConnectionKillSwitch(FastcastWebSocketTopicSubscriptionRepository.KILL_DELAY)
        .also(application::registerActivityLifecycleCallbacks)
    /**
     * Asks endpointRepository for the server-details URL when built, then uses the shared client
     * and the kill switch, which was registered for activity callbacks at construction. The feed
     * module and subscriptions() both use this instance.
     */
    private val topicUpdates by lazy {
        val serverDetails = WebSocketServerDetailsRepository(
            endpointRepository.fastcastServerDetailsUrl(),
            retrofit.create(WebSocketServerDetailsApi::class.java),
        )
        FastcastWebSocketTopicSubscriptionRepository(FASTCAST_PROFILE, serverDetails, okHttpClient, fastcastKillSwitch)
    }

    /** Live updates by key over the same topic socket, one stream a key; [fetcher] reads what an update means. */
    fun subscriptions(fetcher: SubscriptionManager.UpdateFetcher): Subscriptions =
        RoutingSubscriptions(mapOf(SubscriptionInfo.Key::class to SubscriptionManager(topicUpdates, fetcher)))

    /** At start, the bookmarks of the old app's database (where there is one) are copied to the user's bookmarks. */
    private val legacyBookmarkMigration = Initializer { _, courier ->
        VelmeDexLegacyBookmarkMigrationService(application, LegacyDatabase(application), bookmarkRepository, courier)
            .executeMigration().subscribe()
    }

    // The session token of the app's API: for this device until the user signs in, renewed with the purchases.
    private val dtciTokenRepository by lazy {
        // A fresh module; the token parser uses networkComponent's Moshi, and the device id
        // combines the legacy helper with the preferences-backed id repository.
        val module = TokenRepositoryModule()
        val tokenParser = module.provideDtciTokenParser(networkComponent)
        val deviceId = module.provideDeviceId(
            module.provideAbcLegacyHelper(sharedPreferences, stringHelper),
            module.provideSharedPreferencesDeviceIdRepository(sharedPreferences)
        )
        // Assembles the token repository from OneID sign-in, the session and migrate APIs on the
        // shared retrofit, the configuration component, and local authentication built on the same
        // parser and device id.
        module.provideDtciTokenRepository(
            oneIdRepository,
            SessionApiFactory.provideSessionApi(CoreModule(), networkComponent, retrofit),
            retrofit.create(MigrateApi::class.java),
            configurationComponent,
            module.providePreferenceRepository(application),
            module.provideTokenRepositoryConfiguration(module.provideLocalAuthenticationProvider(tokenParser), tokenParser, deviceId)
        )
    }
    /**
     * Binds the DTCI repository to the TokenRepository type; tokenRepository() and the session
     * refresher both read this instance.
     */
    private val tokenRepository by lazy { TokenRepositoryModule().provideTokenRepositoryBinding(dtciTokenRepository) }

    override fun tokenRepository(): TokenRepository = tokenRepository

    /**
     * Every URL here comes from endpointRepository.endpointUrl with a key and, where one is given,
     * an id. For example, articleEndpoint("42") asks endpointUrl("layout.article", "42"), while
     * getSourceUrl passes the "races" key alone.
     */
    private val configurationComponent = object : ConfigurationComponent {
        override fun getDtciConfig() = endpointRepository
        override val photoApi = PhotoEndpoint { endpointRepository.endpointUrl("photo", it) }
        private val entityEndpoints = object : EndpointConfigurationRepository {
            override fun articleEndpoint(id: String) = endpointRepository.endpointUrl("layout.article", id)
            override fun podcastLayoutEndpoint(id: String) = endpointRepository.endpointUrl("layout.podcast", id)
            override fun getSourceUrl() = endpointRepository.endpointUrl("races")
        }
        override fun endpointConfigurationRepository() = entityEndpoints
        // Returns a new fun-interface instance on each call, whereas the entity endpoints above
        // are made once.
        override fun showEndpointConfigurationRepository() =
            ShowEndpointConfigurationRepository { endpointRepository.endpointUrl("podcast.show", it) }
    }

    // Photos and galleries (PhotoServiceModule) from the host's photo and gallery APIs, as the full-screen gallery
    // reads them (an empty gallery fails); the photos a gallery carries beside it reach the photo store through the
    // feed's associated-entity registry.
    private val imageGalleryRepository by lazy {
        // Reading the registry builds the feed module, so the photo and gallery stores share its
        // associated-entity registry.
        val module = PhotoServiceModule()
        val registry = feedModule.associatedEntityStoreRegistry
        // A third Retrofit, decoding with networkComponent's Moshi and wrapped in RetrofitClient
        // for the photo and gallery APIs.
        val retrofitClient = RetrofitClient(
            Retrofit.Builder().baseUrl(urlBuilder.baseUrl()).client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(networkComponent.moshi()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        )
        val photoStore = module.provideAssociatedEntityStore(
            module.provideArticleStorageCache(),
            registry,
            module.providePhotoFetcher(configurationComponent, module.provideUnisonPhotoApi(retrofitClient))
        )
        val galleryApi = retrofitClient.create(ImageGalleryApi::class.java)
        // Keeps up to 100 galleries in LRU memory by id. A fetch first resolves the gallery URL,
        // then calls the gallery API, then wraps the content and the associated entities, and
        // GalleryContent::toGallery maps the content. The two lambdas returning Single.just(true)
        // answer true for any input.
        val galleryStore = createAssociatedEntityStore(
            { id ->
                endpointRepository.endpointUrl("gallery", id).flatMap(galleryApi::gallery).map<EntityResponse<GalleryContent>> {
                    object : EntityResponse<GalleryContent> {
                        override val entity = it.content
                        override val associated = it.associated
                    }
                }
            },
            GalleryContent::toGallery,
            LruInMemoryStorage(100) { it.id },
            { Single.just(true) },
            { Single.just(true) },
            { it.galleries },
            registry,
            { it }
        )
        // Combines the photo store, the gallery store and the shared bookmark repository into the
        // full-screen gallery repository.
        module.provideFullscreenImageGalleryRepository(photoStore, galleryStore, bookmarkRepository, DefaultBookmarkMapper())
    }

    override fun imageGalleryRepository(): ImageGalleryRepository = imageGalleryRepository

    private val networkComponent = object : NetworkComponent {
        // Builds a new Moshi with Kotlin reflection adapters on every call, both for the token
        // parser and for the gallery Retrofit.
        override fun moshi(): Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    }

    private companion object {
        /**
         * The profile name the topic subscription repository is created with.
         */
        const val FASTCAST_PROFILE = "app"
    }
}
