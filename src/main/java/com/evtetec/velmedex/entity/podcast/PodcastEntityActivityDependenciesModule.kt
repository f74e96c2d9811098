/*
 * Supplies factory methods that wire the podcast entity-layout screen around
 * PodcastEntityActivity. The feature context builder tagged "podcast" feeds the parent courier.
 * The header binder feeds the Compose view dependencies, which draw only podcast leads in the
 * header. Those view dependencies and the personalization messaging are then passed into
 * providePodcastEntityActivityDependencies. That method assembles EntityLayoutDependencies from
 * the activity, its intent extras and repositories taken from the service, telemetry, fragment,
 * personalization and cast subcomponents. The activity's intent must carry extras before that last
 * method runs.
 */
package com.evtetec.velmedex.entity.podcast

import android.app.Application
import com.evtetec.velmedex.application.injection.CastSubcomponent
import com.evtetec.velmedex.application.injection.FragmentFactorySubcomponent
import com.evtetec.velmedex.application.injection.ServiceSubcomponent
import com.evtetec.velmedex.application.injection.TelemetrySubcomponent
import com.evtetec.velmedex.component.personalization.repository.PersonalizationSubcomponent
import com.evtetec.velmedex.personalization.VelmeDexPersonalizationMessaging
import com.evtetec.component.personalization.PersonalizationMessaging
import com.evtetec.courier.BuilderContextCourier
import com.evtetec.courier.Courier
import com.evtetec.cuento.compose.velmedex.components.AbcPodcastLeadComponentBinder
import com.evtetec.cuento.compose.theme.ApplicationTheme
import com.evtetec.cuento.compose.theme.CustomTheme
import com.evtetec.cuento.entity.layout.EntityLayoutDependencies
import com.evtetec.cuento.entity.layout.EntityLayoutViewDependencies
import com.evtetec.cuento.entity.layout.theme.EntityLayoutTheme
import com.evtetec.cuento.entity.layout.toEntityLayoutArguments
import com.evtetec.cuento.entity.layout.view.EntityLayoutViewConfiguration
import com.evtetec.cuento.entity.podcast.PodcastEntityActivity
import com.evtetec.helper.app.StringHelper
import com.evtetec.libdeeplink.execution.DeepLinkFactory
import com.evtetec.model.velmedex.podcast.PodcastEntity
import com.evtetec.model.core.FeatureContext
import com.evtetec.mvi.view.helper.activity.MviActivityHelper
import com.evtetec.prism.card.ComponentData
import com.espn.model.toolbar.ShareApplicationData
import com.evtetec.telx.BackStackMonitor

class PodcastEntityActivityDependenciesModule {

    /**
     * Each call returns a fresh builder with only the feature set to "podcast". Any further
     * context is left for later callers to add.
     */
    fun createFeatureContextBuilder(): FeatureContext.Builder = FeatureContext.Builder()
        .feature("podcast")

    fun provideEntityLayoutComposeViewDependencies(
        activity: PodcastEntityActivity,
        applicationTheme: ApplicationTheme,
        customTheme: CustomTheme,
        theme: EntityLayoutTheme,
        headerComponentBinder: AbcPodcastLeadComponentBinder
    ): EntityLayoutViewDependencies.EntityLayoutComposeViewDependencies {
        // The header lambda ignores its second argument. For an item whose data is not a
        // PodcastEntity it draws nothing, so the header area stays empty.
        return EntityLayoutViewDependencies.EntityLayoutComposeViewDependencies(
            applicationTheme,
            theme,
            customTheme,
            { data, _ ->
                // Only podcast leads are rendered in the header.
                if (data.data is PodcastEntity) {
                    // The generic parameter is erased at runtime, so this cast is unchecked. Only
                    // the preceding is-check on data.data ties the item to PodcastEntity.
                    headerComponentBinder.Bind(data as ComponentData.Item<PodcastEntity>)
                }
            },
            fragmentManager = activity.supportFragmentManager
        )
    }

    //region HeadComponentBinder

    fun createHeaderComponentBinder(): AbcPodcastLeadComponentBinder {
        // A new binder is created on each call; nothing here caches or shares it.
        return AbcPodcastLeadComponentBinder()
    }

    //endregion

    //region Courier

    fun provideVideoPlayerParentCourier(
        telemetrySubcomponent: TelemetrySubcomponent,
        featureContextBuilder: FeatureContext.Builder
    ): Courier {
        // The lambda captures the builder reference and returns that same instance on every call.
        // Later changes to the builder are therefore seen by this courier.
        return BuilderContextCourier(
            telemetrySubcomponent.courier(),
            { featureContextBuilder }
        )
    }

    //endregion

    //region Personalization

    fun createPersonalizationMessaging(stringHelper: StringHelper): PersonalizationMessaging {
        // Wraps the string helper; the binder lambda further down forwards each personalization
        // action and lifecycle to this messaging object.
        return VelmeDexPersonalizationMessaging(stringHelper)
    }

    //endregion

    fun providePodcastEntityActivityDependencies(
        application: Application,
        activity: PodcastEntityActivity,
        serviceSubcomponent: ServiceSubcomponent,
        telemetrySubcomponent: TelemetrySubcomponent,
        fragmentFactorySubcomponent: FragmentFactorySubcomponent,
        personalizationSubcomponent: PersonalizationSubcomponent,
        castSubcomponent: CastSubcomponent,
        shareApplicationData: ShareApplicationData,
        deepLinkFactory: DeepLinkFactory,
        personalizationMessaging: PersonalizationMessaging,
        backStackMonitor: BackStackMonitor,
        composeViewDependencies: EntityLayoutViewDependencies.EntityLayoutComposeViewDependencies
    ): EntityLayoutDependencies {
        // requireNotNull throws IllegalArgumentException when the activity was started without
        // extras, so the screen cannot be built without layout arguments.
        val argumentBundle = requireNotNull(activity.intent.extras)
        // The layout arguments that select which entity to load are read from these extras.
        val layoutArguments = argumentBundle.toEntityLayoutArguments()

        // Each call pulls collaborators fresh from the subcomponents. The layout repository is the
        // podcast-specific one from the service subcomponent. The courier here is the plain
        // telemetry courier, not the BuilderContextCourier built by
        // provideVideoPlayerParentCourier. The activity serves as context, lifecycle owner and the
        // basis of the MVI view helper.
        return EntityLayoutDependencies(
            application = application,
            context = activity,
            lifecycleOwner = activity,
            layoutArguments = layoutArguments,
            shareApplicationData = shareApplicationData,
            deepLinkFactory = deepLinkFactory,
            layoutConfiguration = EntityLayoutViewConfiguration(true),
            courier = telemetrySubcomponent.courier(),
            breadCrumber = telemetrySubcomponent.breadCrumber(),
            layoutRepository = serviceSubcomponent.podcastEntityLayoutRepository(),
            navigator = fragmentFactorySubcomponent.navigator(),
            bookmarkPersonalization = personalizationSubcomponent.bookmarkPersonalizationRepository(),
            followPersonalization = personalizationSubcomponent.followPersonalizationRepository(),
            progressPersonalization = personalizationSubcomponent.progressPersonalizationRepository(),
            downloadPersonalization = personalizationSubcomponent.downloadPersonalizationRepository(),
            navigationPersonalization = personalizationSubcomponent.navigationPersonalizationRepository(),
            contentPersonalization = personalizationSubcomponent.contentPersonalizationRepository(),
            playbackPersonalization = personalizationSubcomponent.playbackPersonalizationRepository(),
            fetchContentRepository = serviceSubcomponent.fetchContentRepository(),
            downloadSettingsRepository = serviceSubcomponent.downloadSettingsRepository(),
            personalizationBuilder = personalizationSubcomponent.personalizationBuilder(),
            contentMapper = personalizationSubcomponent.contentMapper(),
            entitlementHandler = serviceSubcomponent.entitlementManager(),
            oneIdRepository = serviceSubcomponent.oneIdRepository(),
            personalizationMessageBinder = { action, lifecycle ->
                personalizationMessaging.message(action, lifecycle)
            },
            castManager = castSubcomponent.castManager(),
            backStackMonitor = backStackMonitor,
            viewHelper = MviActivityHelper(activity),
            composeViewDependencies = composeViewDependencies
        )
    }
}
