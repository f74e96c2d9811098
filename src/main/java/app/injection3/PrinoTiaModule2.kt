/*
 * Arguments read from the fragment's bundle feed both the view model and the scroll-to-top stream,
 * which is keyed by the feed id. The view model gathers services from the application, telemetry,
 * fragment-factory, personalization and session components. It also takes pieces built here: the
 * feed configuration, the refresh trigger, the view dependencies and a top-level list factory.
 * View dependencies hold the fragment's lifecycle and child fragment manager, which ties them to
 * the injecting fragment. List spacing is chosen per card inside composition, and spacing around
 * divider cards is narrowed when the injected divider flag is true.
 */
package app.injection3

import actions.ComponentActionHandler
import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import cards.CardComponentData
import prinotia.PrinoTiaArguments
import prinotia.PrinoTiaArgumentsFactory
import prinotia.PrinoTiaViewDependencies
import prinotia.PrinoTiaViewModel
import prinotia.ScreenFragment
import content.UrlFactory
import com.evtetec.courier.Courier
import dagger.Module
import dagger.Provides
import decoration.ContainerDecoration
import deeplinks.DeepLinkFactory
import defaults.FeedPersonalizationFactory
import divider.DividerCard
import feedconfig.ComponentFeedConfiguration
import feedconfig.FeedRefresh
import feedconfig.LifecycleRefreshTrigger
import feeddata.PersonalizationData
import prinotia.view.practical.DefaultPrinoTiaStyleProvider
import fetch.FetchContentPredicate
import app.injection.ApplicationComponent
import injection.FragmentFactorySubcomponent
import app.injection.ScreenComponent2
import app.injection.TelemetrySubComponent
import intents.ScrollToTop
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import cards.compose.lists.DefaultTopLevelListFactory
import cards.compose.lists.ListFactory
import cards.compose.lists.ListFactoryConfiguration
import cards.compose.lists.ListPaddingProvider
import cards.compose.lists.ScreenTreatment
import lists.TopLevelContainerDecorator
import messaging.PersonalizationMessaging
import mvi.MviComponent
import palettes.ColorPalette
import palettes.CustomTheme
import personalization.UnificationGroup
import rendering.ComponentToComposeRenderer
import resources.R
import share.ShareApplicationData
import sortmenu.SortMenuTheme
import strings.StringHelper
import texts.DefaultPersonalizationMessaging
import theming.ThemeConfiguration
import uris.ContentUriResolver
import visibility.VisibilityScrollListener

/**
 * Bindings for one component feed screen. Those marked PrinoTia.Scope are built once per feed
 * component. Unscoped ones are built again on every injection.
 */
@Module
class PrinoTiaModule2(
) {

    @Provides
    fun readArguments(fragment: ScreenFragment): PrinoTiaArguments {
        // requireArguments throws if the fragment has no arguments bundle, so a missing bundle
        // fails here at injection rather than surfacing later as null arguments.
        return PrinoTiaArgumentsFactory.fromBundle(fragment.requireArguments())
    }

    @PrinoTia.Scope
    @Provides
    fun createFeedConfiguration(
        visibilityScrollListener: VisibilityScrollListener
    ): ComponentFeedConfiguration {
        // The feed hides its app bar, animates refreshes and logs impressions. The scroll listener
        // also serves as the scheduler for visibility checks.
        return ComponentFeedConfiguration(
            appBarBehavior = ComponentFeedConfiguration.AppBarBehavior.APPBAR_GONE,
            animateOnRefresh = true,
            visibilityListenerScheduler = visibilityScrollListener,
            enableImpressionLogging = true,
        )
    }

    /**
     * Unscoped, so each injection builds a new bundle. The string provider lambda forwards each
     * action and lifecycle pair to messageFor on every call, not just once.
     */
    @Provides
    fun createViewDependencies(
        fragment: ScreenFragment,
        serviceSubcomponent: ApplicationComponent,
        personalizationMessaging: PersonalizationMessaging,
        applicationTheme: ColorPalette,
        listFactory: ListFactory,
        componentToComposeRender: ComponentToComposeRenderer,
        componentActionSink: ComponentActionHandler,
        themeConfiguration: ThemeConfiguration,
        customTheme: CustomTheme,
        sortMenuTheme: SortMenuTheme,
        emptyFeedConfigurationOverrides: ComponentFeedConfiguration.EmptyFeedConfigurationOverrides
    ): PrinoTiaViewDependencies = PrinoTiaViewDependencies(
        themes = PrinoTiaViewDependencies.Themes(
            colorPalette = applicationTheme,
            gradients = themeConfiguration,
            prismTheme = customTheme,
            sortMenuPalette = sortMenuTheme
        ),
        styleProvider = DefaultPrinoTiaStyleProvider(emptyFeedConfigurationOverrides),
        listFactory = listFactory,
        componentToComposeRenderer = componentToComposeRender,
        actionHandler = componentActionSink,
        personalizationStringProvider = { action, lifecycle ->
            personalizationMessaging.messageFor(
                action,
                lifecycle
            )
        },
        lifecycle = fragment.lifecycle,
        fragmentManager = fragment.childFragmentManager,
        resourceLoader = serviceSubcomponent.resourceLoader
    )

    /**
     * Scoped, so the view model and any other user in the feed scope share this one factory
     * instance.
     */
    @PrinoTia.Scope
    @Provides
    fun createDefaultPersonalizationFactory(): PersonalizationData.Factory {
        return FeedPersonalizationFactory()
    }

    /**
     * One view model per feed scope. Impressions are logged in batches of 50. The refresh trimmer
     * returns its input, so refreshes pass through unchanged. Scroll-to-top events come from
     * observePrinoTia below.
     */
    @PrinoTia.Scope
    @Provides
    fun createFeedViewModel(
        application: Application,
        activity: AppCompatActivity,
        fragment: ScreenFragment,
        telemetrySubcomponent: TelemetrySubComponent,
        serviceSubcomponent: ApplicationComponent,
        fragmentFactorySubcomponent: FragmentFactorySubcomponent,
        personalizationSubcomponent: UnificationGroup,
        userSessionSubcomponent: ScreenComponent2,
        shareApplicationData: ShareApplicationData,
        deepLinkFactory: DeepLinkFactory,
        contentUriFactory: UrlFactory,
        prinoTiaConfiguration: ComponentFeedConfiguration,
        defaultPersonalizationFactory: PersonalizationData.Factory,
        lifecycleRefreshTrigger: LifecycleRefreshTrigger,
        fetchContentPredicate: FetchContentPredicate,
        courier: Courier,
        viewDependencies: PrinoTiaViewDependencies,
        prinoTiaArguments: PrinoTiaArguments,
        scrollToTopEvents: Observable<*>,
    ): PrinoTiaViewModel = PrinoTiaViewModel(
        application = application,
        activity = activity,
        fragment = fragment,
        arguments = prinoTiaArguments,
        impressionTracker = serviceSubcomponent.trackerFactory,
        impressionLoggingBatchCount = 50,
        acceptPredicate = fetchContentPredicate,
        languageSelector = serviceSubcomponent.languageSelector,
        prinoTiaDataStore = personalizationSubcomponent.prinoTiaDataStore,
        forceUpdateDispatcher = lifecycleRefreshTrigger,
        viewDependencies = viewDependencies,
        liveStore = courier,
        breadCrumbRepository = telemetrySubcomponent.breadCrumbRepository,
        shareApplicationData = shareApplicationData,
        pushRegistry = serviceSubcomponent.pushRegistry,
        userSessionRepository = userSessionSubcomponent.userSessionRepository,
        refreshTrimmer = { it },
        resultStore = prinoTiaConfiguration,
        deepLinkFactory = deepLinkFactory,
        prinoTiaActionHandlerProvider = personalizationSubcomponent.prinoTiaActionHandlerProvider,
        contentPersonalizationDataFactory = defaultPersonalizationFactory,
        cachedPersonalizationRepo = personalizationSubcomponent.cachedPersonalizationRepo,
        prinoTiaListContext = personalizationSubcomponent.prinoTiaListContext,
        prinoTiaLifecycleContext = personalizationSubcomponent.prinoTiaLifecycleContext,
        screenIdProvider = personalizationSubcomponent.screenIdProvider,
        analyticsLifecycleProvider = personalizationSubcomponent.analyticsLifecycleProvider,
        prinoTiaAnalyticsDispatcherContext = personalizationSubcomponent.prinoTiaAnalyticsDispatcherContext,
        prinoTiaImpressionTracker = personalizationSubcomponent.prinoTiaImpressionTracker,
        screenIdRepositoryFactory = personalizationSubcomponent.screenIdRepositoryFactory,
        contentPostListener = fragmentFactorySubcomponent.contentPostListener,
        contentLikeListener = fragmentFactorySubcomponent.contentLikeListener,
        contentQueryProvider = fragmentFactorySubcomponent.contentQueryProvider,
        contentUriResolver = ContentUriResolver(contentUriFactory, serviceSubcomponent.pushRegistry),
        localeProvider = serviceSubcomponent.localeProvider,
        scrollToTopEvents = scrollToTopEvents
    )

    /**
     * The icon and the two texts come from the saved tab resources, and the strings are resolved
     * through StringHelper when this binding is built. The result feeds
     * DefaultPrinoTiaStyleProvider in the view dependencies.
     */
    @Provides
    fun createEmptyFeedOverrides(stringHelper: StringHelper): ComponentFeedConfiguration.EmptyFeedConfigurationOverrides =
        ComponentFeedConfiguration.EmptyFeedConfigurationOverrides(
            iconResOverrideRes = R.drawable.saved_tab_empty_layout_icon,
            titleTextOverride = stringHelper.getString(R.string.saved_tab_empty_layout_title),
            subtitleTextOverride = stringHelper.getString(R.string.saved_tab_empty_layout_subtitle),
        )

    @PrinoTia.Scope
    @Provides
    fun createLifecycleRefreshTrigger(
        serviceSubcomponent: ApplicationComponent,
    ): LifecycleRefreshTrigger {
        // The trigger wraps a lambda, so the merged stream is only created when the trigger
        // invokes it, not at provision.
        return LifecycleRefreshTrigger {
            // Each dispatcher event or device info change becomes a new FeedRefresh, and the
            // source value is dropped. As with any Rx merge, an error from either source ends the
            // whole stream.
            Observable.merge(
                serviceSubcomponent.dispatchers.events(),
                serviceSubcomponent.deviceInfo.changes(),
            )
                .map { FeedRefresh() }
        }
    }

    /**
     * When conditionalListDivider is true, divider cards get 8.dp item spacing; every other card
     * keeps the decoration's spacing.
     */
    @Provides
    fun createListFactory(
        listFactoryConfiguration: ListFactoryConfiguration,
        listPaddingProvider: ListPaddingProvider,
        conditionalListDivider: Boolean
    ): ListFactory {
        // The tablet variant has 20.dp padding on all sides and 16.dp between items. The small
        // tablet variant has 120.dp horizontal padding, 24.dp vertical padding and 24.dp between
        // items.
        val defaultSpacing = ContainerDecoration(
            tabletDecoration = ContainerDecoration.ComponentSpacing(
                contentPadding = PaddingValues(20.dp),
                spacing = 16.dp
            ),
            smallTabletDecoration = ContainerDecoration.ComponentSpacing(
                contentPadding = PaddingValues(horizontal = 120.dp, vertical = 24.dp),
                spacing = 24.dp
            )
        )

        // copy leaves the injected configuration unchanged and turns on text selection for this
        // list only.
        val topListConfiguration = listFactoryConfiguration.copy(
            supportTextSelection = true
        )
        // Uses no background treatment. Per-card spacing comes from composeItemPadding, called
        // each time the decorator runs the callback.
        val containerDecorator =
            TopLevelContainerDecorator(
                screenTreatment = ScreenTreatment.ScreenTreatmentNoBackground,
                containerSpacingProvider = { componentData ->
                    composeItemPadding(
                        conditionalListDivider,
                        defaultSpacing,
                        componentData
                    )
                },
            )
        // defaultSpacing serves both as the default decoration and as the base the decorator
        // adjusts, so the two start from the same values.
        return DefaultTopLevelListFactory(
            defaultDecoration = defaultSpacing,
            containerDecorator = containerDecorator,
            configuration = topListConfiguration,
            listPadder = listPaddingProvider,
        )
    }

    /**
     * Marked Composable, so it can only run inside composition, where the decorator's spacing
     * callback calls it.
     */
    @Composable
    private fun composeItemPadding(
        conditionalListDivider: Boolean,
        itemSpacing: ContainerDecoration,
        componentData: CardComponentData
    ): ContainerDecoration.ComponentSpacing {
        // Example: with the flag true and a DividerCard, if current is the tablet variant the
        // result is 20.dp padding with 8.dp spacing. Any other card, or a false flag, gets the
        // variant unchanged, which is 16.dp spacing on tablet.
        return if (conditionalListDivider && componentData.card is DividerCard) {
            itemSpacing.current.copy(spacing = 8.dp)
        } else {
            itemSpacing.current
        }
    }

    @PrinoTia.Scope
    @Provides
    fun provideThemeOverride(override: ThemeConfiguration): ThemeConfiguration {
        // Returns the injected configuration unchanged, but scoped, so the feed scope holds one
        // instance.
        return override
    }

    @PrinoTia.Scope
    @Provides
    fun createPersonalizationMessaging(stringHelper: StringHelper): PersonalizationMessaging {
        // Scoped, so every string lookup made through the view dependencies goes through one
        // messaging instance built on StringHelper.
        return DefaultPersonalizationMessaging(stringHelper)
    }

    @Provides
    fun observePrinoTia(
        component: MviComponent,
        prinoTiaArguments: PrinoTiaArguments,
    ): Observable<*> {
        // Any event for this feed id is mapped to the ScrollToTop object, so every matching event
        // triggers a scroll to top, whatever its payload. The Observable<*> binding is what the
        // view model receives as scrollToTopEvents.
        return component.eventsFor(
            (prinoTiaArguments.feedId)
        )
            .map { ScrollToTop }
    }

    @Provides
    fun createThreadSchedulers(): VisibilityScrollListener = VisibilityScrollListener(
        Schedulers.computation(),
        AndroidSchedulers.mainThread()
    )
}
