/*
 * Dagger module that assembles the screen-level feed: colour theme, Braze action handlers, the
 * list factory, the view dependencies and finally the PrinoTiaViewModel. Data moves up through
 * these providers: provideListFactory's ListFactory feeds provideFragmentViewDependencies, and its
 * PrinoTiaViewDependencies plus the BrazeActions list from provideBrazeActions are injected into
 * providePrinoTiaViewModel. Several values come from the ScreenFragment itself, namely its
 * arguments, lifecycle and child fragment manager, so the graph has to be built for a fragment
 * that already has arguments set. Services such as the repository, user context and connectivity
 * are read from ApplicationComponent properties rather than injected separately.
 */
package app.injection3

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import app.components.ActivityComponent
import app.injection.ApplicationComponent
import app.injection.FragmentFactorySubcomponent
import app.injection.ScreenComponent2
import app.injection.TelemetrySubComponent
import app.personalization.UnificationGroup
import app.subscription.ComponentUpdatesRepository
import brazeactions.BrazeActions
import cards.compose.lists.DefaultTopLevelListFactory
import cards.compose.lists.ListFactory
import cards.compose.lists.ListFactoryConfiguration
import cards.compose.lists.ListItemContent
import cardtheme.ThemeConfiguration
import colortheme.ColorThemeImpl
import colortokens.AbcColorTokens
import com.braze.Braze
import com.google.common.base.Optional
import prinotia.ComponentConfigurationContextDependencies
import prinotia.PrinoTiaArgumentsParser
import prinotia.PrinoTiaViewDependencies
import prinotia.PrinoTiaViewModel
import prinotia.ScreenFragment
import componentui.ColorTheme
import componentui.ContextResolver
import containers.ContainerDecoration
import contentlinks.ContentLinkResolver
import com.evtetec.courier.Courier
import dagger.Module
import dagger.Provides
import deeplink.DeepLinkFactory
import destinations.InternalDestination
import feedconfig.ComponentFeedConfiguration
import feedfilters.AdSlotFilterPredicate
import feedfilters.FetchContentPredicate
import messaging.PersonalizationMessaging
import navigation.ContentUriFactory
import prismcontent.PrismContentConfiguration
import share.ShareApplicationData
import strings.StringHelper
import theme.ApplicationTheme
import theme.CustomTheme
import theme.PrismColorPalette

@Module
class FragmentFeedModule {

    /**
     * Binds ColorTheme to ColorThemeImpl, built from the colour tokens, string helper and context
     * resolver found elsewhere in the graph.
     */
    @Provides
    fun provideAbcColorTheme(
        abcColorTokens: AbcColorTokens,
        stringHelper: StringHelper,
        contextResolver: ContextResolver
    ): ColorTheme {
        return ColorThemeImpl(
            stringHelper = stringHelper,
            abcColorTokens = abcColorTokens,
            contextResolver = contextResolver
        )
    }

    @Provides
    fun provideBrazeActions(activity: AppCompatActivity): List<BrazeActions> {

        // Braze.getInstance is called with the activity as context each time this unscoped
        // provider runs.
        return listOf(
            BrazeActions(
                Braze.getInstance(activity)
            )
        )
    }

    /**
     * The component theme is a copy of themeConfiguration with only colorSchemeResource replaced
     * in both the non-content and content card parameters, taken from the palette's matching
     * schemes; every other theme field stays as injected.
     */
    @Provides
    fun provideFragmentViewDependencies(
        fragment: ScreenFragment,
        serviceSubcomponent: ApplicationComponent,
        componentComposeSubcomponent: ActivityComponent,
        applicationTheme: ApplicationTheme,
        themeConfiguration: ThemeConfiguration,
        customTheme: CustomTheme,
        personalizationMessaging: PersonalizationMessaging,
        listFactory: ListFactory,
        overridePrismContentConfigurationProvider: Optional<@JvmSuppressWildcards () -> PrismContentConfiguration>,
        prismColorPalette: PrismColorPalette
    ): PrinoTiaViewDependencies {
        // An absent override Optional makes prismContentConfiguration null; a present one has its
        // function invoked once, here at provide time. messageResolver is a bound reference to
        // personalizationMessaging.resolve, and lifecycle and fragmentManager tie these
        // dependencies to this fragment instance.
        return PrinoTiaViewDependencies(
            theme = PrinoTiaViewDependencies.Theme(
                theme = applicationTheme,
                componentTheme = themeConfiguration.copy(
                    nonContentCardThemeParameters = themeConfiguration.nonContentCardThemeParameters.copy(
                        colorSchemeResource = prismColorPalette.nonContentCardColorScheme
                    ),
                    contentCardThemeParameters = themeConfiguration.contentCardThemeParameters.copy(
                        colorSchemeResource = prismColorPalette.contentCardColorScheme
                    )
                ),
                prismTheme = customTheme
            ),
            fragmentFactory = listFactory,
            actionHandlers = componentComposeSubcomponent.router(),
            interactionHandlers = componentComposeSubcomponent.interactor(),
            prismContentConfiguration = overridePrismContentConfigurationProvider.orNull()?.invoke(),
            messageResolver = personalizationMessaging::resolve,
            lifecycle = fragment.lifecycle,
            fragmentManager = fragment.childFragmentManager,
            imageLoader = serviceSubcomponent.resourceLoader
        )
    }

    @Provides
    fun providePrinoTiaViewModel(
        application: Application,
        activity: AppCompatActivity,
        fragment: ScreenFragment,
        telemetrySubcomponent: TelemetrySubComponent,
        serviceSubcomponent: ApplicationComponent,
        fragmentFactorySubcomponent: FragmentFactorySubcomponent,
        personalizationSubcomponent: UnificationGroup,
        shareApplicationData: ShareApplicationData,
        deepLinkFactory: DeepLinkFactory,
        componentUpdatesRepository: ComponentUpdatesRepository,
        userSessionSubcomponent: ScreenComponent2,
        contentUriFactory: ContentUriFactory,
        prinoTiaConfiguration: ComponentFeedConfiguration,
        fetchContentPredicate: FetchContentPredicate,
        internalDestinationBuilder: InternalDestination.Builder,
        componentConfigurationContextDependencies: ComponentConfigurationContextDependencies,
        adSlotFilterPredicate: AdSlotFilterPredicate,
        courier: Courier,
        viewDependencies: PrinoTiaViewDependencies,
        componentActionHandlers: List<@JvmSuppressWildcards BrazeActions>
    ): PrinoTiaViewModel {

        // requireArguments throws IllegalStateException when the fragment has no arguments, so a
        // fragment created without them fails here. The repository is read from
        // ApplicationComponent's prinoTiaRepository property, not from an injected parameter, and
        // a new ContentLinkResolver is built each call from the content URI factory and user
        // context. The six personalization handles all come from the UnificationGroup, and paging
        // starts at a fixed size of 50.
        return PrinoTiaViewModel(
            application = application,
            activity = activity,
            fragment = fragment,
            arguments = PrinoTiaArgumentsParser.parse(fragment.requireArguments()),
            breadCrumber = telemetrySubcomponent.breadCrumber(),
            repository = serviceSubcomponent.prinoTiaRepository,
            userContext = serviceSubcomponent.userContext,
            contentDataProvider = serviceSubcomponent.contentDataProvider,
            contentLinkResolver = ContentLinkResolver(contentUriFactory, serviceSubcomponent.userContext),
            componentDataFactory = personalizationSubcomponent.componentDataFactory(),
            followPersonalization = personalizationSubcomponent.followPersonalization(),
            bookmarkPersonalization = personalizationSubcomponent.bookmarkPersonalization(),
            progressPersonalization = personalizationSubcomponent.progressPersonalization(),
            downloadPersonalization = personalizationSubcomponent.downloadPersonalization(),
            playbackPersonalization = personalizationSubcomponent.playbackPersonalization(),
            reactionPersonalization = personalizationSubcomponent.reactionPersonalization(),
            connectivityService = serviceSubcomponent.connectivityService,
            screenFactory = fragmentFactorySubcomponent.screenFactory(),
            navigationFactory = fragmentFactorySubcomponent.navigationFactory(),
            destinationFactory = fragmentFactorySubcomponent.destinationFactory(),
            personalizedFeedRepository = userSessionSubcomponent.personalizedFeedRepository(),
            defaultPageSize = 50,
            componentDependencies = componentConfigurationContextDependencies,
            componentUpdatesRepository = componentUpdatesRepository,
            fetchContentPredicate = fetchContentPredicate,
            componentActionHandlers = componentActionHandlers,
            componentViewDependencies = viewDependencies,
            analyticsCourier = courier,
            shareApplicationData = shareApplicationData,
            // Loading state changes are ignored.
            onLoadingStateChanged = { },
            prinoTiaConfiguration = prinoTiaConfiguration,
            deepLinkFactory = deepLinkFactory,
            internalDestinationBuilder = internalDestinationBuilder,
            adSlotFilterPredicate = adSlotFilterPredicate
        )
    }

    @Provides
    fun provideListFactory(listFactoryConfiguration: ListFactoryConfiguration): ListFactory {

        // Non-content containers get 20dp padding on every side with 16dp between items; content
        // containers get 120dp horizontal and 24dp vertical padding with 24dp between items.
        val containerDecoration = ContainerDecoration(
            nonContentStyle = ContainerDecoration.ComponentSpacing(
                paddingValues = PaddingValues(20.dp),
                verticalSpace = 16.dp
            ),
            contentStyle = ContainerDecoration.ComponentSpacing(
                paddingValues = PaddingValues(120.dp, 24.dp),
                verticalSpace = 24.dp
            )
        )

        // One containerDecoration serves as the styler and, through the lambda, as each item's
        // spacing source; resolveSpacing runs only when that lambda is invoked, not at provide
        // time.
        return DefaultTopLevelListFactory(
            styler = containerDecoration,
            itemContent = ListItemContent(
                componentSpacing = { containerDecoration.resolveSpacing() }
            ),
            configuration = listFactoryConfiguration
        )
    }

}
