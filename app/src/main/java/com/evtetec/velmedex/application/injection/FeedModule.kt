/*
 * Builds the feed's object graph once per module and hands out composable tab content through
 * feedContent. Control runs from feedContent to feedScreen, which provides the card registry and
 * list factories to PrinoTiaFeed. Its view model factory calls resultFactory lazily, and
 * resultFactory joins prinoTiaRepository with option repositories kept in the preferences and with
 * the user's personalization. prinoTiaRepository reads pages through feedApi, which takes its
 * paths from configurationRepository. The action handler, list configuration, feed Moshi, and
 * error handler are single instances shared by the binders, the lists, and every feed screen.
 * Properties initialize top to bottom, so each property may use only the ones declared above it.
 */
package com.evtetec.velmedex.application.injection

import com.evtetec.model.core.ComponentSubscription
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.entity.layout.LayoutSection
import com.evtetec.prinotia.data.PreferencesSortOptionRepository
import com.evtetec.prinotia.data.PreferencesViewOptionRepository
import com.evtetec.prinotia.telemetry.PrinoTiaContext
import com.evtetec.prinotia.viewmodel.PrinoTiaResultFactory
import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdate
import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdates
import io.reactivex.Observable
import android.app.Application
import android.content.Intent
import android.net.Uri
import caltevik.ElectionAlertsBinder
import com.evtetec.helper.app.NotificationHelper
import election.ElectionAlerts
import app.injection.AdsModule
import app.injection.ReducerFactory
import app.injection.ResolverFactory
import app.injection.ResultFactory
import android.content.SharedPreferences
import android.content.res.Configuration
import com.evtetec.cuento.ad.display.AdBinderSource
import com.evtetec.cuento.ad.display.CachingDisplayAdBinderSourceCatalog
import com.evtetec.cuento.ad.display.DisplayAdSlotBinder
import com.evtetec.cuento.ad.display.google.R
import com.evtetec.cuento.ad.display.google.banner.AdRequestParams
import com.evtetec.cuento.ad.display.google.banner.GoogleBannerDisplayAdBinderSource
import com.evtetec.cuento.ad.display.taboola.banner.TaboolaBannerDisplayAdBinderSource
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.cards.compose.ui.EnhancedStackedComponentBinder
import com.evtetec.prism.cards.compose.ui.video.videoCardBinder
import com.google.android.gms.ads.AdSize
import androidx.activity.compose.LocalActivity
import androidx.compose.runtime.Composable
import androidx.fragment.app.FragmentActivity
import com.evtetec.filterMenu.FilterMenuFragment
import com.evtetec.filterMenu.OptionListFragment
import com.evtetec.navigation.Destination
import com.evtetec.navigation.FilterMenuFactory
import com.evtetec.navigation.NavigationController
import com.evtetec.navigation.ViewMenuFragmentFactory
import com.evtetec.sortMenu.SortMenuFragment
import com.evtetec.viewMenu.ViewMenuFragment
import androidx.compose.runtime.CompositionLocalProvider
import com.evtetec.cuento.compose.velmedex.components.registerVelmeDexBinders
import com.evtetec.helper.app.StringHelper
import com.evtetec.practical.provider.CardTextStyleProvider
import com.evtetec.prism.card.ComponentCatalog
import com.evtetec.prism.card.LocalComponentRegistry
import app.injection.AppModule
import cards.compose.lists.DefaultInnerListFactory
import cards.compose.lists.InnerListContainerDecorator
import cards.compose.lists.InnerListFactory
import cards.compose.lists.ListFactory
import cards.compose.lists.LocalInnerListFactory
import cards.compose.lists.ScreenTreatment
import cards.compose.lists.LocalTopLevelListFactory
import home.feed.list.HomeComposeTopLevelListFactoryModule
import app.lists.TopLevelListFactory
import events.TimeTrigger
import com.evtetec.prism.cards.ui.helper.DrawableResourceIdProvider
import com.evtetec.api.unison.component.DefaultPrinoTiaApi
import com.evtetec.api.unison.component.feedMoshi
import com.evtetec.dtci.cuento.configuration.ConfigurationRepository
import com.evtetec.dtci.cuento.configuration.Host
import com.evtetec.dtci.cuento.configuration.endpoint.EndpointKey
import com.evtetec.dtci.cuento.configuration.endpoint.model.EndpointJsonAdapter
import com.evtetec.dtci.cuento.configuration.endpoint.rx.asPath
import com.evtetec.filterMenu.data.transformer.DefaultFilterQueryParameterTransformer
import com.evtetec.log.Logger
import com.evtetec.prinotia.data.PreferencesFilterOptionRepository
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.prinotia.view.compose.ErrorState
import com.evtetec.prinotia.view.compose.FeedErrorContent
import com.evtetec.prinotia.view.compose.PrinoTiaComposeView
import com.evtetec.prinotia.view.compose.PrinoTiaFeed
import com.evtetec.prinotia.view.compose.overflowMenuTitle
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.model.prism.GroupStyle
import com.evtetec.model.prism.ComponentLayout
import com.evtetec.prinotia.viewmodel.PrinoTiaPersonalization
import com.evtetec.prinotia.viewmodel.PrinoTiaViewModel
import com.evtetec.prinotia.viewmodel.repository.AuthorizationChangesRepository
import com.evtetec.prinotia.viewmodel.repository.PrinoTiaRepository
import com.evtetec.telx.event.ErrorEvent
import com.evtetec.velmedex.application.prinotia.repository.DefaultPrinoTiaRepository
import com.evtetec.velmedex.application.repository.helper.AssociatedEntityStoreRegistry
import com.evtetec.velmedex.cfa.model.velmeDexComponentTypes
import com.squareup.moshi.Moshi
import com.evtetec.fastcast.FastcastWebSocketTopicSubscriptionRepository
import com.evtetec.prinotia.viewmodel.repository.componentupdates.FastcastComponentUpdatesRepository
import com.evtetec.prinotia.viewmodel.repository.componentupdates.FeedComponentUpdateDeserializer
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient

/**
 * The feed's part of the graph: endpoints from the configuration asset of [HOST] (paths resolved
 * against the host's [baseUrl]), the feed API, the feed repository and the feed screen of a tab
 * with its filters kept in [preferences], its sections' live updates from [topicUpdates] and its cards'
 * actions over the user's [personalization], its page loaded again on each of [authorizationChanges].
 */
class FeedModule(
    private val application: Application,
    private val preferences: SharedPreferences,
    client: OkHttpClient,
    baseUrl: String,
    private val telemetry: TelemetrySubcomponent,
    private val topicUpdates: FastcastWebSocketTopicSubscriptionRepository? = null,
    private val personalization: PrinoTiaPersonalization? = null,
    private val authorizationChanges: AuthorizationChangesRepository = AuthorizationChangesRepository { Observable.never() },
) {
    // The host is a fixed Single, so every endpoint lookup reads the configuration asset for the
    // same host. EndpointJsonAdapter is added before the reflective factory, and Moshi tries
    // factories in the order they were added, so endpoint JSON goes through that adapter first.
    // Parsing runs on the io scheduler.
    private val configurationRepository = ConfigurationRepository(
        Single.just(Host(HOST)),
        application.assets,
        Moshi.Builder().add(EndpointJsonAdapter()).add(KotlinJsonAdapterFactory()).build(),
        Schedulers.io(),
    )

    // A single Moshi for the feed's component types, shared by feedApi for pages and by the
    // live-update deserializer in resultFactory, so updates parse into the same component classes
    // as pages do.
    private val feedMoshi = feedMoshi(velmeDexComponentTypes())

    // The path lambda runs on each request, looking up the feed endpoint by key and filling its
    // "id" placeholder with the requested feed id. The resulting path is then taken against
    // baseUrl.
    private val feedApi = DefaultPrinoTiaApi(client, baseUrl, feedMoshi) { id ->
        configurationRepository.getEndpoint(EndpointKey(FEED_ENDPOINT)).asPath("id" to id)
            .toSingle()
    }

    /** The entity stores a feed response's associated entities go to (none registered yet). */
    val associatedEntityStoreRegistry = AssociatedEntityStoreRegistry()

    // Public so other parts of the graph can share the one repository that resultFactory also uses
    // for every feed.
    val prinoTiaRepository: PrinoTiaRepository =
        DefaultPrinoTiaRepository(feedApi, DefaultFilterQueryParameterTransformer(), associatedEntityStoreRegistry)

    // Each error is both written to the log under the "feed" tag and sent on the telemetry courier
    // as an ErrorEvent. Both the view model factory and the compose view of every feed screen
    // report through this handler.
    private val exceptionHandler = { error: Throwable ->
        Logger.get().error("feed", error)
        telemetry.courier().send(ErrorEvent(error))
    }

    /** The banner ads of the feed's ad slots: Google's, then Taboola's, each request asked once while it is shown. */
    private val displayAds: AdBinderSource = with(AdsModule()) {
        // The resolver picks among the ad catalog's sources, and the caching catalog wraps that
        // resolver. The banner source gets its request parameters through a lambda, so
        // bannerParams runs, and reads the night mode, each time that lambda is invoked rather
        // than once here.
        CachingDisplayAdBinderSourceCatalog(
            ResolverFactory.provideResolver(
                this,
                provideAdCatalog(
                    provideDisplayAdBinderSources(
                        GoogleBannerDisplayAdBinderSource({ Single.just(bannerParams(application)) }, telemetry.courier()),
                        TaboolaBannerDisplayAdBinderSource(application.getString(R.string.feed_taboola_publisher_id), telemetry.courier()),
                    ),
                ),
            ),
        )
    }

    /** Hands the card actions the binders report on to the feed screen shown. */
    private val componentActions = ComponentActionHandler()

    /** The binders of the feed's card kinds, by card class. */
    val componentRegistry: ComponentCatalog.ComponentRegistry = ComponentCatalog.ComponentRegistry().registerVelmeDexBinders(
        actionHandler = componentActions,
        stringHelper = StringHelper(application),
        textStyleProvider = CardTextStyleProvider(),
        imageResourceIdProvider = DrawableResourceIdProvider(application),
    ).apply { register(ComponentDetail.Standard.AdSlot::class.java, DisplayAdSlotBinder(displayAds)) }
        .apply {
            // The race to follow, whose tag button asks for the notification setting while notifications are off.
            register(ElectionAlerts::class.java, ElectionAlertsBinder(componentActions, StringHelper(application),
                CardTextStyleProvider(), NotificationHelper(application)) { Uri.parse("velmedex://notificationSettings") })
        }
        .apply { register(ComponentDetail.Card.Enhanced::class.java, videoCardBinder(application, EnhancedStackedComponentBinder(actionHandler = componentActions))) }

    /** The top-level list the feed screen lays its page out in: the home list module's, flat spacing. */
    private val listConfiguration = AppModule(application).let { ResultFactory.provideResult(it, it.provideGridLayout(application), ReducerFactory.provideReducer(it)) }

    // One flush spacing value is built here and reused for the list factory, the container
    // decorator, and its spacing provider, so all three lay out with the same spacing.
    private val listFactory: ListFactory = HomeComposeTopLevelListFactoryModule().run {
        // The same list configuration is handed to the inner list factory below, so top-level and
        // inner lists share it.
        val configuration = listConfiguration
        // innerListFactory builds its own flush spacing with the same flag, so both list levels
        // keep the same spacing settings.
        val spacing = createFlushSpacing(isInsetPaddedToppedModeEnabled = false)
        createListFactory(
            configuration,
            spacing,
            createVerticalPaddingProvider(isInsetPaddedToppedModeEnabled = false),
            provideTopLevelContainerDecorator(false, spacing, createSpacingProvider(false, spacing)),
        )
    }

    /** The inner list the feed screen lays a group's cards out in (a row for a horizontal group). */
    private val innerListFactory: InnerListFactory = DefaultInnerListFactory(
        listConfiguration,
        HomeComposeTopLevelListFactoryModule().createFlushSpacing(isInsetPaddedToppedModeEnabled = false),
        InnerListContainerDecorator(ScreenTreatment.ScreenTreatmentInsetPadded),
    )

    // Reads the application's current configuration at each call, so the dark-mode flag follows
    // the theme in force when a banner is requested.
    private fun bannerParams(application: Application): AdRequestParams {
        // Keeps only the night bits of uiMode. For example, a normal-type device in night mode has
        // uiMode 0x21; masking with 0x30 gives 0x20, which equals UI_MODE_NIGHT_YES, so darkMode
        // is "true". With the night bits at 0x10, darkMode is "false".
        val night = application.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Both the ad unit and the package name come from the application. The "mrec" size name
        // maps to the medium rectangle, and any other name falls back to the standard banner.
        return AdRequestParams(
            adUnitId = application.getString(R.string.feed_banner_ad_unit),
            usPrivacy = "1---",
            devOs = "android",
            swid = "",
            hip = false,
            bundleId = application.packageName,
            darkMode = (night == Configuration.UI_MODE_NIGHT_YES).toString(),
            isTestAdTargeting = false,
            adSizeFactory = { size -> if (size == "mrec") AdSize.MEDIUM_RECTANGLE else AdSize.BANNER },
        )
    }

    /** The content of a tab that shows the feed [feedId]; its chosen filters are kept in the preferences. */
    fun feedContent(feedId: String): @Composable () -> Unit {
        // Each call wraps the shared listFactory in a new TopLevelListFactory whose callback posts
        // a TimeTrigger on the telemetry courier. Two tabs therefore never share this wrapper.
        val topLevelListFactory = TopLevelListFactory(listFactory) { telemetry.courier().post(TimeTrigger()) }
        // The returned composable captures the wrapper, so recompositions of the same tab reuse it
        // instead of building a new one.
        return { feedScreen(feedId, topLevelListFactory) }
    }

    /** The feed's sort and view menus, titled as their buttons. */
    private val optionMenus = NavigationController { destination ->
        when (destination) {
            is Destination.SortMenu ->
                OptionListFragment.withOptions(SortMenuFragment(), application.getString(com.evtetec.velmedex.R.string.feed_menu_sort), destination.options)
            is Destination.ViewMenu ->
                OptionListFragment.withOptions(ViewMenuFragment(), application.getString(com.evtetec.velmedex.R.string.feed_menu_view), destination.options)
        }
    }

    /** The feed's filter menu, titled as its button. */
    private val filterMenus = FilterMenuFactory { arguments ->
        OptionListFragment.withOptions(FilterMenuFragment(), application.getString(com.evtetec.velmedex.R.string.feed_menu_filter), arguments.options)
    }

    // Must be composed inside a FragmentActivity. The cast fails if LocalActivity is null or is a
    // plain activity, because the menus need its support fragment manager.
    @Composable
    private fun feedScreen(feedId: String, topLevelListFactory: ListFactory) {
        // The feed's option menus show over the activity that hosts the feed.
        val fragmentManager = (LocalActivity.current as FragmentActivity).supportFragmentManager
        // Everything composed below reads the card binders and both list factories from these
        // locals. The inner factory is paired with listConfiguration so inner lists use the same
        // configuration as the top-level list.
        CompositionLocalProvider(LocalComponentRegistry provides componentRegistry, LocalTopLevelListFactory provides topLevelListFactory,
            LocalInnerListFactory provides (innerListFactory to listConfiguration)) {
            // The result factory is built only when the view model factory asks for it, so a
            // missing personalization fails then rather than at construction. Links open from the
            // application context, which is not an activity, so Android requires
            // FLAG_ACTIVITY_NEW_TASK. The same componentActions passed to the binders reaches the
            // compose view, so card actions arrive at this screen. optionMenus serves as both the
            // navigator and the view menu's fragment source.
            PrinoTiaFeed(
                feedId,
                PrinoTiaViewModel.Factory({ resultFactory(feedId) }, PAGE_SIZE, exceptionHandler, telemetry.courier()) { uri ->
                    application.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                },
            ) { lifecycle ->
                PrinoTiaComposeView(
                    PrinoTiaConfiguration(), topLevelListFactory, ComponentLayout(GroupStyle.List, null), ErrorState.Error { retry -> FeedErrorContent(retry) },
                    telemetry.courier(), null, lifecycle, PAGE_PREFETCH_DISTANCE, PrinoTiaViewState(), exceptionHandler, componentActions,
                    StringHelper(application), ::overflowMenuTitle,
                    fragmentManager = fragmentManager, filterMenuFactory = filterMenus, navigator = optionMenus,
                    viewMenuFragmentFactory = ViewMenuFragmentFactory(optionMenus::fragmentFor),
                )
            }
        }
    }

    /**
     * The feed [feedId]'s result factory over the graph's repositories: its filters, sort and view options kept in
     * the preferences, its sections' live updates from [topicUpdates], its cards' actions over [personalization].
     * The feed's section is the feed itself; the components take no configuration context, no ad slot is
     * dropped and the cards with content read the user's states.
     */
    private fun resultFactory(feedId: String): PrinoTiaResultFactory {
        // Throws IllegalArgumentException with this message when the module was built without
        // personalization, since every card state below comes from it.
        val cards = requireNotNull(personalization) { "The feed needs the user's personalization" }
        // Arguments are positional. PAGE_SIZE must match the value given to the view model
        // factory. When topicUpdates is null, NoComponentUpdates stands in for the live updates.
        // The view, sort, and filter repositories all write to the same preferences and are each
        // given feedId. The filter transformer is a separate instance of the kind
        // prinoTiaRepository uses.
        return PrinoTiaResultFactory(
            PAGE_SIZE,
            prinoTiaRepository,
            { Single.just(emptyMap()) },
            topicUpdates?.let { FastcastComponentUpdatesRepository(it, FeedComponentUpdateDeserializer(feedMoshi)) } ?: NoComponentUpdates,
            PrinoTiaConfiguration(),
            telemetry.courier(),
            cards.bookmarkRepository,
            cards.followRepository,
            cards.progressRepository,
            cards.hideProgressRepository,
            cards.downloads,
            cards.downloadSettings,
            cards.connectivity,
            {},
            { detail -> detail is ComponentDetail.Content2.Regular },
            authorizationChanges,
            { Single.just(true) },
            PreferencesViewOptionRepository(preferences, feedId),
            PreferencesSortOptionRepository(preferences, feedId),
            PreferencesFilterOptionRepository(preferences, feedId),
            DefaultFilterQueryParameterTransformer(),
            cards.overflowComponentDetailList,
            PrinoTiaContext.PrinoTiaContextBuilder(),
            { id -> Single.just(LayoutSection(id, "", PrinoTiaSource.Feed(id), emptyList(), LayoutSection.Items(emptyList()), null)) },
            { Observable.empty() },
        )
    }

    // Without the topic socket no section is updated live.
    private object NoComponentUpdates : ComponentUpdates.ComponentUpdatesRepository<ComponentSubscription.Info> {
        /**
         * Completes at once without emitting, so a subscribed section never receives an update.
         */
        override fun subscribe(subscriptionInfo: ComponentSubscription.Info): Observable<ComponentUpdate> = Observable.empty()

        /**
         * Nothing is held per subscription, so there is nothing to release.
         */
        override fun unsubscribe(subscriptionInfo: ComponentSubscription.Info) = Unit

        /**
         * With no subscriptions kept, clearing has no effect.
         */
        override fun clear() = Unit
    }

    private companion object {
        /**
         * Passed as the host whose configuration asset supplies the endpoints.
         */
        const val HOST = "local"
        /**
         * Key of the endpoint looked up on every feed request in feedApi.
         */
        const val FEED_ENDPOINT = "feed"
        /**
         * Given to both the view model factory and the result factory, so both page with the same
         * size.
         */
        const val PAGE_SIZE = 10
        /**
         * Passed as the page prefetch distance to every feed's compose view.
         */
        const val PAGE_PREFETCH_DISTANCE = 0
    }
}
