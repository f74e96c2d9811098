/*
 * Assembles the objects for the browse-landing PrinoTia screen from the app's injection
 * subcomponents, and holds no state between calls. provideListFactory builds the ListFactory that
 * provideViewDependencies puts into the Compose view dependencies. Those view dependencies are
 * then a parameter of provideDependencies, which adds repositories, services and telemetry into
 * one PrinoTiaDependencies. Because each method's output feeds the next, the calls run in that
 * order: list factory, view dependencies, then dependencies. Every call builds new wrapper
 * objects, but the repositories come from the subcomponents, so whether they are shared depends on
 * those subcomponents.
 */
package com.evtetec.velmedex.search

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.evtetec.velmedex.application.injection.AdSubcomponent
import com.evtetec.velmedex.application.injection.FragmentFactorySubcomponent
import com.evtetec.velmedex.application.injection.ServiceSubcomponent
import com.evtetec.velmedex.application.injection.TelemetrySubcomponent
import com.evtetec.velmedex.application.injection.UserSessionSubcomponent
import com.evtetec.velmedex.component.personalization.repository.PersonalizationSubcomponent
import com.evtetec.component.personalization.PersonalizationMessaging
import com.evtetec.prinotia.ComponentConfigurationContext
import com.evtetec.prinotia.PrinoTiaDependencies
import com.evtetec.prinotia.PrinoTiaFragment
import com.evtetec.prinotia.PrinoTiaViewDependencies
import com.evtetec.prinotia.prinoTiaArguments
import com.evtetec.prinotia.overflow.DefaultOverflowComponentDetailList
import com.evtetec.prinotia.view.PrinoTiaConfiguration
import com.evtetec.courier.Courier
import com.evtetec.cuento.compose.prism.ItemSpacingConfiguration
import com.evtetec.cuento.compose.theme.ApplicationTheme
import com.evtetec.cuento.compose.theme.CustomTheme
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.libdeeplink.execution.DeepLinkFactory
import com.evtetec.navigation.ContentUriFactory
import com.evtetec.prism.card.personalization.DefaultPersonalization
import com.evtetec.prism.cards.compose.ComponentActionHandler
import com.evtetec.prism.cards.compose.helper.ComponentToComposeRender
import com.evtetec.prism.cards.compose.ui.lists.DefaultTopLevelListFactory
import com.evtetec.prism.cards.compose.ui.lists.ListFactory
import com.evtetec.prism.cards.compose.ui.lists.TopLevelContainerDecorator
import com.evtetec.prism.cards.ui.layoutmanager.PrismLayoutConfiguration
import com.espn.model.toolbar.ShareApplicationData

class BrowseLandingPrinoTiaDependenciesModule {

    /**
     * Pulls each collaborator from the subcomponent that owns it and passes it to the
     * PrinoTiaDependencies constructor by name. Several locals are handed over under different
     * parameter names, so match by value, not by name, when editing.
     */
    fun provideDependencies(
        application: Application,
        activity: AppCompatActivity,
        fragment: PrinoTiaFragment,
        telemetrySubcomponent: TelemetrySubcomponent,
        serviceSubcomponent: ServiceSubcomponent,
        fragmentFactorySubcomponent: FragmentFactorySubcomponent,
        personalizationSubcomponent: PersonalizationSubcomponent,
        adSubcomponent: AdSubcomponent,
        userSessionSubcomponent: UserSessionSubcomponent,
        shareApplicationData: ShareApplicationData,
        deepLinkFactory: DeepLinkFactory,
        contentUriFactory: ContentUriFactory,
        prinoTiaConfiguration: PrinoTiaConfiguration,
        defaultPersonalizationFactory: DefaultPersonalization.Factory,
        componentConfigurationContext: ComponentConfigurationContext,
        courier: Courier,
        viewDependencies: PrinoTiaViewDependencies
    ): PrinoTiaDependencies {

        // requireArguments throws if the fragment has no arguments bundle, so the fragment must be
        // created with one before this runs.
        val arguments = prinoTiaArguments(fragment.requireArguments())
        val breadCrumber = telemetrySubcomponent.breadCrumber()
        // This repository is the browse-landing layout source, and it is the only lookup here that
        // ties the module to this screen.
        val prinoTiaRepository = serviceSubcomponent.abcBrowseLandingLayoutPrinoTiaRepository()
        val entitlementService = serviceSubcomponent.entitlementService()
        // This asks the subcomponent for the entitlement service again rather than reusing the
        // local above. Whether both refer to one instance depends on the subcomponent's scoping.
        val detailList = DefaultOverflowComponentDetailList(contentUriFactory, serviceSubcomponent.entitlementService())
        val fetchContentRepository = serviceSubcomponent.fetchContentRepository()
        val prinoTiaPersonalizationRepository = personalizationSubcomponent.prinoTiaPersonalizationRepository()
        val bookmarkPersonalizationRepository = personalizationSubcomponent.bookmarkPersonalizationRepository()
        val followPersonalizationRepository = personalizationSubcomponent.followPersonalizationRepository()
        val progressPersonalizationRepository = personalizationSubcomponent.progressPersonalizationRepository()
        val downloadPersonalizationRepository = personalizationSubcomponent.downloadPersonalizationRepository()
        val navigationPersonalizationRepository = personalizationSubcomponent.navigationPersonalizationRepository()
        // This source is passed below as devicePersonalizationSource.
        val contentPersonalizationSource = personalizationSubcomponent.contentPersonalizationSource()
        val playbackPersonalizationRepository = personalizationSubcomponent.playbackPersonalizationRepository()
        val downloadSettingsRepository = serviceSubcomponent.downloadSettingsRepository()
        val dissolveAndBoundsCalculator = fragmentFactorySubcomponent.dissolveAndBoundsCalculator()
        val navigationController = fragmentFactorySubcomponent.navigationController()
        // This provider is passed below as pageInformationProvider.
        val pageContextProvider = fragmentFactorySubcomponent.pageContextProvider()
        val adSlotFilterPredicate = adSubcomponent.adSlotFilterPredicate()
        val authorizationChangesRepository = userSessionSubcomponent.authorizationChangesRepository()
        // The page size is fixed at 50 here rather than read from configuration.
        // actionFlowLauncher is an empty lambda, so anything sent to it has no effect on this
        // screen.
        return PrinoTiaDependencies(
            application = application,
            activity = activity,
            fragment = fragment,
            arguments = arguments,
            prinoTiaRepository = prinoTiaRepository,
            pageSize = 50,
            componentConfigurationContext = componentConfigurationContext,
            fetchContentRepository = fetchContentRepository,
            courier = courier,
            viewDependencies = viewDependencies,
            breadCrumber = breadCrumber,
            shareApplicationData = shareApplicationData,
            entitlementService = entitlementService,
            authorizationChangesRepository = authorizationChangesRepository,
            actionFlowLauncher = { },
            prinoTiaConfiguration = prinoTiaConfiguration,
            deepLinkFactory = deepLinkFactory,
            prinoTiaRepositoryPersonalizationRepository = prinoTiaPersonalizationRepository,
            defaultPersonalizationFactory = defaultPersonalizationFactory,
            bookmarkPersonalizationRepository = bookmarkPersonalizationRepository,
            followPersonalizationRepository = followPersonalizationRepository,
            progressPersonalizationRepository = progressPersonalizationRepository,
            devicePersonalizationSource = contentPersonalizationSource,
            downloadPersonalizationRepository = downloadPersonalizationRepository,
            navigationPersonalizationRepository = navigationPersonalizationRepository,
            playbackPersonalizationRepository = playbackPersonalizationRepository,
            dissolveAndBoundsCalculator = dissolveAndBoundsCalculator,
            navigationController = navigationController,
            pageInformationProvider = pageContextProvider,
            overflowComponentDetailList = detailList,
            adSlotFilterPredicate = adSlotFilterPredicate,
            downloadSettingsRepository = downloadSettingsRepository
        )
    }

    /**
     * Builds a top-level list factory whose container padding and item spacing both come from one
     * ItemSpacingConfiguration.
     */
    fun provideListFactory(
        prismLayoutConfiguration: PrismLayoutConfiguration
    ): ListFactory {

        // There are two spacing sets. The first uses 20dp side and bottom padding with 16dp
        // between items, and the second uses 120dp sides, 24dp bottom and 24dp between items.
        // Which set applies is chosen inside ItemSpacingConfiguration through currentSpacing.
        val listContentPaddingSpacingProvider = ItemSpacingConfiguration(
            ItemSpacingConfiguration.SpacingValues(
                padding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 20.dp),
                spacing = 16.dp
            ),
            ItemSpacingConfiguration.SpacingValues(
                padding = PaddingValues(start = 120.dp, end = 120.dp, bottom = 24.dp),
                spacing = 24.dp
            )
        )
        // The lambda calls currentSpacing each time the decorator runs instead of capturing a
        // value once, so the container padding follows whichever set is current at that moment.
        val topLevelContainerDecorator =
            TopLevelContainerDecorator { listContentPaddingSpacingProvider.currentSpacing() }
        // The same configuration object serves as the decorator's source and as the item spacing
        // provider, so container padding and gaps between items always come from the same set.
        return DefaultTopLevelListFactory(
            prismLayoutConfiguration = prismLayoutConfiguration,
            topLevelContainerDecorator = topLevelContainerDecorator,
            listItemSpacingProvider = listContentPaddingSpacingProvider
        )
    }

    /**
     * Wraps themes, the list factory, rendering and action handling into the Compose variant of
     * the view dependencies, tied to the given fragment.
     */
    fun provideViewDependencies(
        fragment: PrinoTiaFragment,
        serviceSubcomponent: ServiceSubcomponent,
        personalizationMessaging: PersonalizationMessaging,
        applicationTheme: ApplicationTheme,
        listFactory: ListFactory,
        componentToComposeRender: ComponentToComposeRender,
        componentActionSink: ComponentActionHandler,
        themeConfiguration: PrinoTiaTheme,
        customTheme: CustomTheme
    ): PrinoTiaViewDependencies {

        // The mobile context comes from the service subcomponent and is passed through unchanged.
        val mobileContext = serviceSubcomponent.mobileContext()
        // The personalization observer forwards each action and lifecycle pair to
        // PersonalizationMessaging. The lifecycle and childFragmentManager are read from the
        // fragment here, and childFragmentManager throws if the fragment is not yet attached to a
        // host.
        return PrinoTiaViewDependencies.PrinoTiaComposeViewDependencies(
            applicationTheme = applicationTheme,
            customTheme = customTheme,
            themeConfiguration = themeConfiguration,
            listFactory = listFactory,
            componentToComposeRender = componentToComposeRender,
            componentActionSink = componentActionSink,
            personalizationLifecycleObserver = { action, lifecycle ->
                personalizationMessaging.message(action, lifecycle)
            },
            lifecycle = fragment.lifecycle,
            fragmentManager = fragment.childFragmentManager,
            mobileContext = mobileContext
        )
    }
}
