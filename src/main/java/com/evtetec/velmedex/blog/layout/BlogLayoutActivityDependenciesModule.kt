/*
 * Supplies the objects the blog layout activity needs, chiefly one EntityLayoutDependencies bundle
 * drawn from the application, the activity and several subcomponents. That bundle parses its
 * layout configuration from the activity's intent extras and throws through requireNotNull when
 * the extras are missing. It shows the action bar and bottom navigation, and takes its branding
 * logo from the core strings and drawables. The compose view dependencies built here from the
 * themes and the activity's support fragment manager are one input to that bundle. A
 * PersonalizationMessaging of the type built here is another, used only inside the messaging
 * factory lambda. A "liveblog" feature context builder feeds the video player courier.
 */
package com.evtetec.velmedex.blog.layout

import android.app.Application
import com.evtetec.velmedex.application.injection.CastSubcomponent
import com.evtetec.velmedex.application.injection.FragmentFactorySubcomponent
import com.evtetec.velmedex.application.injection.ServiceSubcomponent
import com.evtetec.velmedex.application.injection.TelemetrySubcomponent
import com.evtetec.velmedex.component.personalization.repository.PersonalizationSubcomponent
import com.evtetec.velmedex.core.CoreDrawables
import com.evtetec.velmedex.core.CoreStrings
import com.evtetec.velmedex.personalization.DefaultPersonalizationMessaging
import com.evtetec.component.personalization.PersonalizationMessaging
import com.evtetec.courier.BuilderContextCourier
import com.evtetec.courier.Courier
import com.evtetec.cuento.compose.theme.ApplicationTheme
import com.evtetec.cuento.compose.theme.CustomTheme
import com.evtetec.cuento.entity.layout.EntityLayoutDependencies
import com.evtetec.cuento.entity.layout.EntityLayoutViewDependencies
import com.evtetec.cuento.entity.layout.parseEntityLayoutConfiguration
import com.evtetec.cuento.entity.layout.theme.EntityLayoutTheme
import com.evtetec.cuento.entity.layout.view.BrandingLogo
import com.evtetec.cuento.entity.layout.view.EntityLayoutUiConfiguration
import com.evtetec.cuento.layout.blog.BlogLayoutActivity
import com.evtetec.helper.app.StringHelper
import com.evtetec.libdeeplink.execution.DeepLinkFactory
import com.evtetec.model.core.FeatureContext
import com.evtetec.helper.activity.ActivityHelper
import com.evtetec.telx.BackStackMonitor
import com.espn.model.toolbar.ShareApplicationData

/**
 * Provides the [BlogLayoutActivity] dependencies.
 */
class BlogLayoutActivityDependenciesModule {

    /**
     * Provides the [EntityLayoutDependencies] dependencies for the [BlogLayoutActivity].
     */
    fun provideBlogLayoutActivityDependencies(
        application: Application,
        activity: BlogLayoutActivity,
        serviceSubcomponent: ServiceSubcomponent,
        telemetrySubcomponent: TelemetrySubcomponent,
        fragmentFactorySubcomponent: FragmentFactorySubcomponent,
        personalizationSubcomponent: PersonalizationSubcomponent,
        personalizationMessaging: PersonalizationMessaging,
        castSubcomponent: CastSubcomponent,
        shareApplicationData: ShareApplicationData,
        deepLinkFactory: DeepLinkFactory,
        backStackMonitor: BackStackMonitor,
        composeViewDependencies: EntityLayoutViewDependencies.EntityLayoutComposeViewDependencies,
        stringHelper: StringHelper
    ) = EntityLayoutDependencies(
        context = application,
        activity = activity,
        lifecycleOwner = activity,
        layoutConfiguration = parseEntityLayoutConfiguration(
            requireNotNull(activity.intent.extras)
        ),
        shareApplicationData = shareApplicationData,
        deepLinkFactory = deepLinkFactory,
        internalUiModel = EntityLayoutUiConfiguration(
            showActionBar = true,
            showBottomNavigationView = true,
            brandingBarLogo = BrandingLogo(
                stringHelper.getString(CoreStrings.brandingLabel),
                CoreDrawables.brandingLogo
            )
        ),
        courier = telemetrySubcomponent.courier(),
        breadCrumber = telemetrySubcomponent.breadCrumber(),
        layoutRepository = serviceSubcomponent.blogLayoutRepository(),
        fragmentFactory = fragmentFactorySubcomponent.fragmentFactory(),
        entityTopicsClient = serviceSubcomponent.entityTopicsClient(),
        entitlement = serviceSubcomponent.entitlement(),
        oneIdRepository = serviceSubcomponent.oneIdRepository(),
        personalizationRepository = personalizationSubcomponent.personalizationRepository(),
        personalizationMapper = personalizationSubcomponent.personalizationMapper(),
        personalizationMessaging = personalizationSubcomponent.personalizationMessaging(),
        personalizationMessagingFC = personalizationSubcomponent.personalizationMessagingFC(),
        personalizationLinearTimeline = personalizationSubcomponent.personalizationLinearTimeline(),
        fastcastMessaging = personalizationSubcomponent.fastcastMessaging(),
        feedFilterContentObserver = personalizationSubcomponent.feedFilterContentObserver(),
        feedFilterCacheObserver = personalizationSubcomponent.feedFilterCacheObserver(),
        favoriteHelper = personalizationSubcomponent.favoriteHelper(),
        mockConfiguration = serviceSubcomponent.mockConfiguration(),
        castConnectionHandler = castSubcomponent.castConnectionHandler(),
        activityHarness = ActivityHelper(activity),
        personalizationMessagingFactory = { action, lifecycle ->
            personalizationMessaging.message(action, lifecycle)
        },
        backStackMonitor = backStackMonitor,
        composeViewDependencies = composeViewDependencies
    )

    /**
     * Provides the [EntityLayoutViewDependencies.EntityLayoutComposeViewDependencies] dependencies for the [BlogLayoutActivity].
     */
    fun provideComposeViewDependencies(
        activity: BlogLayoutActivity,
        customTheme: CustomTheme,
        theme: EntityLayoutTheme,
        applicationTheme: ApplicationTheme
    ) = EntityLayoutViewDependencies.EntityLayoutComposeViewDependencies(
        applicationTheme = applicationTheme,
        theme = theme,
        customTheme = customTheme,
        fragmentManager = activity.supportFragmentManager
    )

    /**
     * The result matches the personalizationMessaging parameter of the bundle method, where it
     * backs only personalizationMessagingFactory. The bundle's own personalizationMessaging field
     * comes from the personalization subcomponent instead.
     */
    fun providePersonalizationMessaging(
        stringHelper: StringHelper
    ): PersonalizationMessaging {
        // A new instance is made on every call, because nothing in this module keeps or reuses it.
        return DefaultPersonalizationMessaging(
            stringHelper = stringHelper
        )
    }

    /**
     * Returns the builder rather than a built FeatureContext, with only the feature set, so the
     * context is not fixed at this point.
     */
    fun provideFeatureContextBuilder(): FeatureContext.Builder {
        return FeatureContext.Builder()
            .feature("liveblog")
    }

    /**
     * The parent courier for video playback is the telemetry courier paired with a feature context
     * source, so video events can carry the "liveblog" context.
     */
    fun provideVideoPlayerParentCourier(
        telemetrySubcomponent: TelemetrySubcomponent,
        featureContextBuilder: FeatureContext.Builder
    ): Courier {
        // The context is passed as a lambda rather than a value built once here.
        return BuilderContextCourier(
            telemetrySubcomponent.courier()
        ) {
            // Runs each time the lambda is invoked, so every call builds from the builder's state
            // at that moment. Changes made to that same builder instance after this provider ran
            // show up in the contexts built later.
            featureContextBuilder.build()
        }
    }

    fun isInlineVideoMuted(activity: BlogLayoutActivity): Boolean {
        // Muted is the default. A null intent or null extras reach the elvis and give true, and
        // extras without the key give the getBoolean default of true. Only an extra explicitly set
        // to false returns false, for example when the extras hold ARGUMENT_INLINE_VIDEO_MUTED =
        // false.
        return activity.intent?.extras?.getBoolean("ARGUMENT_INLINE_VIDEO_MUTED", true) ?: true
    }
}
