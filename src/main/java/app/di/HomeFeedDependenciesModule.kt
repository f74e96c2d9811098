/*
 * Dagger module that wires the home video feed, from the card registry and list spacing up to the
 * compose view and the feed view model. Two Boolean inputs, one for Play and one for stacked
 * video, choose between prism spacing plus a filled card registry and plain defaults. Spacing
 * flows from listItemSpacingConfiguration to the spacing provider, then into the inner list
 * factory, which componentRegistry uses together with the player binder from videoPlayerViewModel.
 * componentRenderer builds the ComposeFeedView, and homeFeedViewModel passes that view on together
 * with the action handlers and scroll-to-top events. Remote flags are read through
 * presenterFactory().getFlag only when a provider runs, and timer and retry signals are posted on
 * the courier from layoutDependencies.
 */
package app.di

import actioncard.ActionCardStyleProvider
import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import app.cards.CardRegistryFactory
import app.injection.AppComponent
import app.injection.ApplicationComponent
import app.injection.ApplicationUriFactory
import app.injection.FragmentFactorySubcomponent
import app.injection.ScreenComponent2
import app.injection.SessionComponent
import app.injection.SnackbarActions
import app.injection.TelemetrySubComponent
import app.lists.TopLevelListFactory
import app.subscription.ComponentUpdatesRepository
import brazeactions.BrazeComponentActionHandler
import card.CardVariant
import card.ComponentData
import card.PlayerLayout
import cardbinders.CardActionHandler
import cardbinders.PlayerCardBinder
import cards.compose.lists.ContainerDecorator
import cards.compose.lists.DefaultInnerListFactory
import cards.compose.lists.DefaultItemSpacingProvider
import cards.compose.lists.InnerListContainerDecorator
import cards.compose.lists.InnerListFactory
import cards.compose.lists.ListFactory
import cards.compose.lists.ListFactoryConfiguration
import cards.compose.lists.ListItemSpacingProvider
import cards.compose.lists.ScreenTreatment
import cards.compose.lists.isFullBleed
import colors.ColorTokens
import com.braze.Braze
import componentbinding.CardBinding.CardBinder
import componentbinding.CardRegistration.ComponentRegistry
import componentbinding.ComponentActionHandler
import prinotia.ComponentConfigurationContext
import prinotia.PrinoTiaArguments
import prinotia.PrinoTiaViewModel
import prinotia.ComposeFeedView
import prinotia.view.PrinoTiaRetryConfig
import prinotia.view.VoidResult
import prinotia.view.practical.DefaultPrinoTiaStyleProvider
import contenturi.UriDataSource
import com.evtetec.courier.Courier
import courieractions.CourierActionHandler
import dagger.Module
import dagger.Provides
import deeplink.DeepLinkFactory
import device.DeviceInfo
import events.RetryRequest
import events.TimeTrigger
import feedconfig.ComponentFeedConfiguration
import feedconfig.LifecycleRefreshTrigger
import feedpersonalization.FeedPersonalization
import flags.isEnabled
import flags.unwrap
import helpers.PlatformConfig
import com.evtetec.helper.app.StringHelper
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import layout.LayoutDependenciesModule
import navigation.ContentUriFactory
import nodes.ComponentNodeFactory
import personalization.PersonalizationMessaging
import personalizationdefaults.DefaultPersonalizationFactory
import personalizationdi.PersonalizationSubcomponent
import playback.FeatureFlags
import playback.PlayerUriFactory
import playback.StickyPlayerStateManager
import app.feed.PictureInPictureAutoPlay
import playercolors.PlayerColorPalette
import playerstyle.PlayerStyle
import prism.PrismListItemSpacingConfiguration
import prismspacing.PrismItemSpacingProvider
import relay.HomeTabRelay
import resources.R
import resourcestrings.ResourceStringProvider
import retry.RetryRenderer
import retryui.RetryButton
import segments.SegmentsControlsStyleProvider
import share.ShareApplicationData
import snackbar.SnackbarActionsFactory
import stackedcard.StackedCardStyleProvider
import standalone.StandaloneCard
import textstyle.ImageResourceIdProvider
import textstyle.TextStyleProvider
import theme.ApplicationTheme
import theme.CustomTheme
import theme.PrismColorPalette
import themeconfig.ThemeConfiguration
import ui.modifiers.ComponentToComposeRender
import ui.modifiers.ContextResolver
import ui.modifiers.NodeComponentFactory
import ui.modifiers.UriFactory
import unifiedtheme.UnifiedThemeConfiguration
import videofeature.FeatureContextBuilder
import videofeature.VideoComponentView
import videofocus.VideoFocusManager
import videoplayer.PlayerProvider
import visibility.VisibilityScrollListener

/**
 * Provider methods are instance members, and two of them pass bound references
 * (::componentActionHandlerFactory and ::innerListContentSpacing), so those functions are called
 * later through this module instance.
 */
@Module
class HomeFeedDependenciesModule {

    /**
     * Builds a new list holding one CourierActionHandler on every call. It is handed to
     * PrinoTiaViewModel as a function reference (actionHandlersProvider), so the view model
     * decides when and how often a list is made.
     */
    private fun componentActionHandlerFactory(courier: Courier): List<ComponentActionHandler> {
        // Every call wraps the same Courier in a fresh CourierActionHandler.
        return listOf(
            CourierActionHandler(courier)
        )
    }

    /**
     * Braze.getInstance is given the activity. The single Braze handler is wrapped in a list
     * because PrinoTiaViewModel takes its action handlers as a List<ComponentActionHandler>.
     */
    @Provides
    fun brazeComponentActionHandlers(activity: AppCompatActivity): List<ComponentActionHandler> {
        // homeFeedViewModel gets its List<ComponentActionHandler> from this method, and its
        // @JvmSuppressWildcards parameter keeps the Java type free of wildcards so Dagger's
        // binding key matches.
        return listOf(
            BrazeComponentActionHandler(
                Braze.getInstance(activity)
            )
        )
    }

    /**
     * When Play is enabled, the registry starts from the CardRegistryFactory defaults and then
     * gets two more registrations. When it is off, a bare ComponentRegistry() is returned without
     * either registration. The CardBinder parameter is the PlayerCardBinder provided by
     * videoPlayerViewModel, and innerListFactory is the DefaultInnerListFactory from
     * listFactoryConfiguration.
     */
    @Provides
    fun componentRegistry(
        isPlayEnabled: Boolean,
        stringHelper: StringHelper,
        componentActionHandler: ComponentActionHandler,
        imageResourceIdProvider: ImageResourceIdProvider,
        abcColorTokens: ColorTokens,
        innerListFactory: InnerListFactory,
        listFactoryConfiguration: ListFactoryConfiguration,
        nodeComponentFactory: NodeComponentFactory,
        stackedVideoBinder: @JvmSuppressWildcards CardBinder,
        textStyleProvider: TextStyleProvider,
        notificationHelper: PlatformConfig,
        uriFactory: UriFactory,
        actionCardStyleProvider: ActionCardStyleProvider,
        segmentsControlsStyleProvider: SegmentsControlsStyleProvider,
        stackedCardStyleProvider: StackedCardStyleProvider,
        unifiedThemeConfiguration: UnifiedThemeConfiguration,
        deviceInfo: DeviceInfo,
        prismColorPalette: PrismColorPalette,
        serviceSubcomponent: ApplicationComponent
    ): ComponentRegistry {
        return if (isPlayEnabled) {
            // The vertical-videos feedback flag is unwrapped and tested only once, while this
            // provider runs, so a later flag change only reaches registries built after it.
            // ResourceStringProvider wraps the same StringHelper passed in directly.
            CardRegistryFactory.createRegistryWithDefaults(
                imageResourceIdProvider,
                stringHelper,
                abcColorTokens,
                prismColorPalette,
                nodeComponentFactory,
                innerListFactory,
                listFactoryConfiguration,
                ResourceStringProvider(stringHelper),
                textStyleProvider,
                notificationHelper,
                uriFactory,
                actionCardStyleProvider,
                segmentsControlsStyleProvider,
                stackedCardStyleProvider,
                unifiedThemeConfiguration,
                deviceInfo,
                componentActionHandler.actionFunction,
                showVerticalVideosFeedbackButton = serviceSubcomponent
                    .presenterFactory()
                    .getFlag("verticalVideosFeedbackButton")
                    .unwrap()
                    .isEnabled(),
                userSessionProvider = serviceSubcomponent.stateProvider().state()
            ).apply {
                // This runs inside apply, after the defaults exist, and binds stacked regular
                // cards with the STACKED player layout to VideoComponentView, rendered by the
                // injected player binder.
                register(
                    CardVariant.Regular.Stacked::class.java,
                    PlayerLayout.STACKED,
                    VideoComponentView::class.java,
                    stackedVideoBinder
                )

                // Standalone cards get a CardActionHandler built on the same actionFunction as the
                // default registrations, so their actions reach the same handler.
                registerCard(
                    companionCardTag = StandaloneCard::class.java,
                    CardActionHandler(componentActionHandler.actionFunction)
                )
            }
        } else {
            // An unconfigured registry, with neither the stacked-video binder nor the standalone
            // card handler registered.
            ComponentRegistry()
        }
    }

    /**
     * Although it is named like a view model, this provider returns the PlayerCardBinder that
     * componentRegistry registers for stacked cards. It reads both flags each time it runs.
     */
    @Provides
    fun videoPlayerViewModel(
        playerViewModelFactory: PlayerProvider,
        videoFocusManager: VideoFocusManager,
        componentActionHandler: ComponentActionHandler,
        autoPlaySettingsRepository: PictureInPictureAutoPlay,
        disablePlaybackRepository: PictureInPictureAutoPlay,
        navigatorSubcomponent: AppComponent,
        uriFactory: PlayerUriFactory,
        serviceSubcomponent: ApplicationComponent,
        pictureInPictureSubject: BehaviorSubject<Boolean>,
        stringHelper: StringHelper,
        abcColorTokens: ColorTokens,
        stackedCardStyleProvider: StackedCardStyleProvider,
        prismColorPalette: PrismColorPalette,
    ): CardBinder {
        // The playerReuse flag drives enableStackedVideo and useExistingSession together, so those
        // two are always equal. Example: playerReuse on and videoPlaylist off gives
        // FeatureFlags(true, true, false).
        val isPlayerReuseEnabled = serviceSubcomponent.presenterFactory().getFlag("playerReuse").unwrap().isEnabled()
        val isPlaylistEnabled = serviceSubcomponent.presenterFactory().getFlag("videoPlaylist").unwrap().isEnabled()
        // Each binder gets its own StickyPlayerStateManager. Picture-in-picture is fixed on in
        // PlayerStyle, and pictureInPictureSubject, being a BehaviorSubject, replays its latest
        // value to each new subscriber. The ads manager is the user session from the application
        // component.
        return PlayerCardBinder(
            playerViewModelFactory = playerViewModelFactory,
            videoFocusManager = videoFocusManager,
            stackedVideoIndexProvider = autoPlaySettingsRepository,
            actionFunction = componentActionHandler.actionFunction,
            timeUtil = navigatorSubcomponent.clock(),
            uriFactory = uriFactory,
            featureFlags = FeatureFlags(
                enableStackedVideo = isPlayerReuseEnabled,
                useExistingSession = isPlayerReuseEnabled,
                enablePlaylist = isPlaylistEnabled,
            ),
            stickyPlayerStateManager = StickyPlayerStateManager(),
            disablePlaybackRepository = disablePlaybackRepository,
            pictureInPictureTriggers = pictureInPictureSubject,
            adsManager = serviceSubcomponent.userSession(),
            stringHelper = stringHelper,
            stackedCardStyleProvider = stackedCardStyleProvider,
            playerStyle = PlayerStyle(
                isPictureInPictureEnabled = true,
                colorTokens = abcColorTokens
            ),
            playerColors = PlayerColorPalette(prismColorPalette)
        )
    }

    /**
     * The URI scheme comes from a string resource, so it follows the active resources rather than
     * a literal. componentRegistry receives this factory as its UriFactory.
     */
    @Provides
    fun applicationUriFactory(stringHelper: StringHelper): UriFactory {
        return ApplicationUriFactory(
            scheme = stringHelper.getString(R.string.application_uri_scheme)
        )
    }

    /**
     * The application component's asset reader serves as the repository the feed view model reads
     * component updates from.
     */
    @Provides
    fun provideComponentUpdatesRepository(serviceSubcomponent: ApplicationComponent): ComponentUpdatesRepository {
        return serviceSubcomponent.assetReader()
    }

    /**
     * Because the activity is the store owner, view models created with it are kept in the
     * activity's ViewModelStore.
     */
    @Provides
    fun provideViewModelStoreOwner(activity: AppCompatActivity): ViewModelStoreOwner {
        return activity
    }

    /**
     * Most arguments are fetched from subcomponents when the view model is built. composeView
     * comes from componentRenderer, scrollToTopEvents comes from mapLayoutDependencies, and the
     * handler list comes from brazeComponentActionHandlers.
     */
    @Provides
    fun homeFeedViewModel(
        prinoTiaArguments: PrinoTiaArguments,
        application: Application,
        activity: AppCompatActivity,
        telemetrySubcomponent: TelemetrySubComponent,
        serviceSubcomponent: ApplicationComponent,
        fragmentFactorySubcomponent: FragmentFactorySubcomponent,
        personalizationSubcomponent: PersonalizationSubcomponent,
        adSubcomponent: SessionComponent,
        userSessionSubcomponent: ScreenComponent2,
        shareApplicationData: ShareApplicationData,
        deepLinkFactory: DeepLinkFactory,
        layoutDependencies: LayoutDependenciesModule,
        viewModelStoreOwner: ViewModelStoreOwner,
        contentUriFactory: ContentUriFactory,
        prinoTiaConfiguration: ComponentFeedConfiguration,
        defaultPersonalizationFactory: FeedPersonalization.Factory,
        componentConfigurationContext: ComponentConfigurationContext,
        lifeCycleRefreshTrigger: LifecycleRefreshTrigger,
        composeView: ComposeFeedView,
        homeTabRelay: HomeTabRelay,
        componentUpdatesRepository: ComponentUpdatesRepository,
        componentActionHandlers: @JvmSuppressWildcards List<ComponentActionHandler>,
        scrollToTopEvents: Observable<VoidResult>
    ): PrinoTiaViewModel {
        // Scroll position updates are debounced to 50 ms. The feed configuration is copied with
        // autoRefresh forced to false. The Braze list is passed as actionHandlers, while the
        // courier-based list is produced on demand through actionHandlersProvider.
        // onTelemetryFlush looks up the flusher at every call. pushRegistry is used both directly
        // and inside UriDataSource.
        return PrinoTiaViewModel(
            application = application,
            componentActivities = activity,
            viewModelStoreOwner = viewModelStoreOwner,
            videoRelay = homeTabRelay,
            prinoTiaArguments = prinoTiaArguments,
            scrollOptions = ScrollConfig(recordScrollState = true),
            themeProvider = serviceSubcomponent.themeProvider(),
            scrollPositionUpdateDebounceTimeMillis = 50,
            configurationContext = componentConfigurationContext,
            repository = componentUpdatesRepository,
            personalizationOptions = personalizationSubcomponent.personalizationOptions(),
            languageSelector = serviceSubcomponent.languageSelector(),
            personalizationSettings = personalizationSubcomponent.personalizationSettings(),
            actionHandlers = componentActionHandlers,
            actionHandlersProvider = ::componentActionHandlerFactory,
            refreshTrigger = lifeCycleRefreshTrigger,
            composeFeedView = composeView,
            courier = layoutDependencies.courier(),
            bcrumber = telemetrySubcomponent.breadCrumber(),
            shareApplicationData = shareApplicationData,
            pushRegistry = serviceSubcomponent.pushRegistry(),
            screenRouter = userSessionSubcomponent.screenRouter(),
            onTelemetryFlush = { telemetrySubcomponent.flusher().flush() },
            configuration = prinoTiaConfiguration.copy(autoRefresh = false),
            deepLinkFactory = deepLinkFactory,
            personalizationPreferences = personalizationSubcomponent.personalizationPreferences(),
            factory = defaultPersonalizationFactory,
            personalizationFilter = personalizationSubcomponent.personalizationFilter(),
            personalizationEvents = personalizationSubcomponent.personalizationEvents(),
            personalizationMapper = personalizationSubcomponent.personalizationMapper(),
            personalizationRefresh = personalizationSubcomponent.personalizationRefresh(),
            load = personalizationSubcomponent.personalizationTracker(),
            updateTracker = personalizationSubcomponent.personalizationRouter(),
            configFlow = personalizationSubcomponent.personalizationConfig(),
            loadingListener = personalizationSubcomponent.personalizationState(),
            componentFactoryProvider = fragmentFactorySubcomponent.componentLauncher(),
            fragment = fragmentFactorySubcomponent.componentStore(),
            fragmentArguments = fragmentFactorySubcomponent.componentFactory(),
            disabler = UriDataSource(contentUriFactory, serviceSubcomponent.pushRegistry()),
            manager = adSubcomponent.sessionFactory(),
            localeProvider = serviceSubcomponent.localeProvider(),
            scrollToTopEvents = scrollToTopEvents,
        )
    }

    /**
     * The same Play flag is passed into SnackbarActions. componentRenderer consumes this factory
     * for ComposeFeedView.
     */
    @Provides
    fun snackbarActions(
        stringHelper: StringHelper,
        isPlayEnabled: Boolean
    ): SnackbarActionsFactory {
        return SnackbarActions(
            stringHelper, isPlayEnabled
        )
    }

    /**
     * Inner lists use the inset-padded treatment, and the content spacing of each item is computed
     * per ComponentData by innerListContentSpacing.
     */
    @Provides
    fun contentDecorator(): ContainerDecorator {
        return InnerListContainerDecorator(
            screenTreatment = ScreenTreatment.ScreenTreatmentInsetPadded,
            contentSpacingProvider = ::innerListContentSpacing
        )
    }

    /**
     * Content spacing of an inner list: full-bleed stacked cards are padded by 16dp on every side, all others get none.
     */
    internal fun innerListContentSpacing(componentData: ComponentData): PrismListItemSpacingConfiguration.Spacing {
        // Only CardVariant.Enhanced.Stacked is tested. Example: a full-bleed Enhanced.Stacked card
        // gets 16dp padding, while a non-full-bleed one, or any Regular.Stacked card, falls to the
        // else branch with 0dp. Neither branch adds space between items.
        return if (componentData.variant is CardVariant.Enhanced.Stacked && componentData.isFullBleed()) {
            PrismListItemSpacingConfiguration.Spacing(
                contentPadding = PaddingValues(16.dp),
                betweenItemSpacing = 0.dp
            )
        } else {
            PrismListItemSpacingConfiguration.Spacing(
                contentPadding = PaddingValues(0.dp),
                betweenItemSpacing = 0.dp
            )
        }
    }

    /**
     * Each upstream emission is mapped to the VoidResult object and its payload is dropped, so
     * every emission becomes one scroll-to-top event for homeFeedViewModel.
     */
    @Provides
    fun mapLayoutDependencies(layoutDependenciesModule: LayoutDependenciesModule): @JvmSuppressWildcards Observable<VoidResult> {
        return layoutDependenciesModule.getObservable().map { VoidResult }
    }

    /**
     * The name describes the input, but the method returns the InnerListFactory that
     * componentRegistry uses. It combines the list configuration, the spacing provider from
     * prismListItemSpacingConfigurationProvider, and the decorator from contentDecorator.
     */
    @Provides
    fun listFactoryConfiguration(
        listFactoryConfiguration: ListFactoryConfiguration,
        prismListItemSpacingConfigurationProvider: ListItemSpacingProvider,
        contentDecorator: ContainerDecorator
    ): InnerListFactory {
        return DefaultInnerListFactory(
            listFactoryConfiguration = listFactoryConfiguration,
            listItemSpacingConfigurationProvider = prismListItemSpacingConfigurationProvider,
            contentDecorator = contentDecorator
        )
    }

    @Provides
    fun prismListItemSpacingConfigurationProvider(
        isPlayEnabled: Boolean,
        listItemSpacingConfiguration: PrismListItemSpacingConfiguration
    ): ListItemSpacingProvider {
        // Both providers take the same configuration object, and that object was itself chosen by
        // the same flag in listItemSpacingConfiguration.
        return if (isPlayEnabled) {
            PrismItemSpacingProvider(
                listItemSpacingConfiguration = listItemSpacingConfiguration
            )
        } else {
            DefaultItemSpacingProvider(
                listItemSpacingConfiguration = listItemSpacingConfiguration
            )
        }
    }

    /**
     * The two SpacingSets differ only in firstItemContentSpacing: 14dp horizontal padding with an
     * 8dp gap in the first set, and 40dp horizontal padding with a 16dp gap in the second. Every
     * other slot shares one Spacing with no padding and a 12dp gap.
     */
    @Provides
    fun listItemSpacingConfiguration(
        isPlayEnabled: Boolean
    ): PrismListItemSpacingConfiguration {
        return if (isPlayEnabled) {
            val spacingSetContent = PrismListItemSpacingConfiguration.Spacing(
                contentPadding = PaddingValues(0.dp),
                betweenItemSpacing = 12.dp
            )

            val firstSpacingSetContent = PrismListItemSpacingConfiguration.Spacing(
                contentPadding = PaddingValues(horizontal = 14.dp),
                betweenItemSpacing = 8.dp
            )

            val layoutFullBleed = PrismListItemSpacingConfiguration.Spacing(
                contentPadding = PaddingValues(horizontal = 40.dp),
                betweenItemSpacing = 16.dp
            )

            PrismListItemSpacingConfiguration(
                PrismListItemSpacingConfiguration.SpacingSet(
                    itemContentSpacing = spacingSetContent,
                    firstItemContentSpacing = firstSpacingSetContent,
                    contentSpacing = spacingSetContent,
                    contentTopSpacing = spacingSetContent,
                    contentBottomSpacing = spacingSetContent
                ),
                PrismListItemSpacingConfiguration.SpacingSet(
                    itemContentSpacing = spacingSetContent,
                    firstItemContentSpacing = layoutFullBleed,
                    contentSpacing = spacingSetContent,
                    contentTopSpacing = spacingSetContent,
                    contentBottomSpacing = spacingSetContent
                )
            )
        } else {
            // With Play off, none of the dp values above apply, and the value comes from
            // DefaultContainerDecorations.empty().
            DefaultContainerDecorations.empty()
        }
    }

    /**
     * Boolean parameters in this module carry no qualifier, so Dagger supplies
     * isStackedVideoEnabled and isPlayEnabled from one Boolean binding, and the parameter name
     * does not pick a value. The app bar is enabled but starts gone, overscroll is handled
     * manually, and nested scrolling is off.
     */
    @Provides
    fun composeFeedConfiguration(
        visibilityScrollListener: VisibilityScrollListener,
        isStackedVideoEnabled: Boolean
    ): ComponentFeedConfiguration {
        return ComponentFeedConfiguration(
            appBarHeight = if (isStackedVideoEnabled) {
                // With stacked video the app bar height is fixed at 688. Otherwise it is sized
                // automatically.
                ComponentFeedConfiguration.AppBarHeight.Fixed(dimension = 688)
            } else {
                ComponentFeedConfiguration.AppBarHeight.Auto
            },
            appBarVisibility = ComponentFeedConfiguration.AppBarVisibility.APPBAR_GONE,
            manuallyHandleOverscroll = true,
            scrollListener = visibilityScrollListener,
            enableAppBar = true,
            enableNestedScroll = false
        )
    }

    /**
     * The builder comes back preset with page, content and location but not yet built, so
     * consumers can add more fields before building.
     */
    @Provides
    fun featureContextBuilder(): FeatureContextBuilder.Builder {
        return FeatureContextBuilder.Builder()
            .page("home")
            .content("video")
            .location("inline")
    }

    /**
     * Builds the compose view that homeFeedViewModel receives as composeFeedView, using the theme,
     * list, action and snackbar pieces provided elsewhere in this module.
     */
    @Provides
    fun componentRenderer(
        activity: AppCompatActivity,
        serviceSubcomponent: ApplicationComponent,
        personalizationMessaging: PersonalizationMessaging,
        applicationTheme: ApplicationTheme,
        layoutDependencies: LayoutDependenciesModule,
        lifecycle: Lifecycle,
        listFactory: ListFactory,
        componentToComposeRender: ComponentToComposeRender,
        componentActionSink: ComponentActionHandler,
        themeConfiguration: ThemeConfiguration,
        customTheme: CustomTheme,
        snackbarActionsFactory: SnackbarActionsFactory
    ): ComposeFeedView {
        // The callback posts a new TimeTrigger on the courier each time TopLevelListFactory
        // invokes it, and the courier is looked up again on every call.
        val topLevelListFactory = TopLevelListFactory(listFactory) {
            layoutDependencies.courier().post(TimeTrigger())
        }

        // The fragment manager is read from the activity when this provider runs. The three theme
        // inputs are bundled into one Theme. Failed loads render through FeedRetryComposable,
        // which shares the same layout dependencies and courier.
        return ComposeFeedView(
            theme = ComposeFeedView.Theme(
                themes = applicationTheme,
                configuration = themeConfiguration,
                defaultTheme = customTheme
            ),
            styleProvider = DefaultPrinoTiaStyleProvider(style = ComponentFeedConfiguration.Style()),
            topLevelListFactory = topLevelListFactory,
            componentActionSink = componentActionSink,
            containerContentFactory = componentToComposeRender,
            personalizationMessage = { action, personalizationActionLifecycle ->
                personalizationMessaging.message(action, personalizationActionLifecycle)
            },
            lifecycle = lifecycle,
            fragmentManager = activity.supportFragmentManager,
            feedScrollState = serviceSubcomponent.feedScrollState(),
            feedRetryConfig = PrinoTiaRetryConfig.Composable(FeedRetryComposable(layoutDependencies)),
            snackbarActionsFactory = snackbarActionsFactory
        )
    }

    @Provides
    fun nodeComponentFactory(
        isPlayEnabled: Boolean,
        stringHelper: StringHelper,
        abcColorTokens: ColorTokens,
        contextResolver: ContextResolver
    ): NodeComponentFactory {
        // All four inputs are passed positionally, so their order must match the
        // ComponentNodeFactory constructor.
        return ComponentNodeFactory(isPlayEnabled, stringHelper, abcColorTokens, contextResolver)
    }

    @Provides
    fun defaultPersonalizationFactory(isPlayEnabled: Boolean): FeedPersonalization.Factory {
        // The personalization factory receives the same Play flag as the registry and spacing
        // providers.
        return DefaultPersonalizationFactory(isPlayEnabled)
    }

    /**
     * Renders the feed's retry state. It posts a retry request when shown and shows a button that
     * calls back into the feed.
     */
    class FeedRetryComposable(private val layoutDependencies: LayoutDependenciesModule) :
        RetryRenderer {

        @Composable
        override fun renderRetry(
            retriesConsumed: Int,
            executeRetry: (Int) -> Unit,
            onRetryClick: () -> Unit
        ) {
            // A LaunchedEffect keyed on Unit runs once when this composable enters composition and
            // not again on recomposition, so each appearance of the retry UI posts exactly one
            // RetryRequest.
            LaunchedEffect(Unit) {
                layoutDependencies.courier().post(RetryRequest)
            }

            // The button only forwards clicks to the onRetryClick supplied by the feed, and it
            // posts nothing on the courier itself.
            RetryButton(onRetryClicked = onRetryClick)
        }
    }
}
