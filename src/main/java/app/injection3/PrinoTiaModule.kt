/*
 * Dagger module supplying the feed configuration and the event plumbing around it.
 * provideSchedulers builds the VisibilityScrollListener that both the feed configuration and
 * PictureInPictureAutoPlay consume, and provideRelay exposes HomeMviSubcomponent's relay, which
 * provideEventObservable narrows to FeedEvent. None of the providers is scoped, so each consumer
 * of VisibilityScrollListener is handed its own newly built listener.
 */
package app.injection3

import android.app.Application
import android.util.TypedValue
import app.feed.PictureInPictureAutoPlay
import app.injection.ApplicationComponent
import app.injection.PlayerComponent
import componentdata.ComponentDataValue
import prinotia.ComponentConfigurationContextDependencies
import prinotia.ScreenFragment
import dagger.Module
import dagger.Provides
import feedconfig.ComponentFeedConfiguration
import feeddata.DefaultComponentDataFactory
import feedrelay.ComponentRelayMapper
import feedrelay.FollowRelay
import home.HomeMviSubcomponent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import messaging.PersonalizationMessaging
import prism.R
import relay.FeedEvent
import relay.Relay
import scroll.VisibilityScrollListener
import stringmessaging.StringPersonalizationMessaging
import strings.StringHelper

@Module
class PrinoTiaModule {

    @Provides
    fun providePrinoTiaConfiguration(application: Application, visibilityScrollListener: VisibilityScrollListener): ComponentFeedConfiguration {
        // The resolved value is not used by the configuration below.
        val tv = TypedValue()
        // With resolveRefs set to true, getValue follows resource references to the final value
        // and throws Resources.NotFoundException when the id has no resource, so this line can
        // still fail the provider.
        application.resources.getValue(R.dimen.prism_simple_spacing_width_percent_full, tv, true)

        // Fixed settings: default scrolling, app bar gone, follow feature and telemetry both on.
        return ComponentFeedConfiguration(
            scrollBehavior = ComponentFeedConfiguration.ScrollBehavior.Default,
            productionAppBar = ComponentFeedConfiguration.AppBarVisibility.APPBAR_GONE,
            isFollowFeatureEnabled = true,
            visibilityScrollListener = visibilityScrollListener,
            useTelemetry = true
        )
    }

    @Provides
    fun provideDefaultAdapterFactory(): ComponentDataValue.Factory {
        return DefaultComponentDataFactory()
    }

    /**
     * Supplies an empty unqualified Set<Any>, so any consumer of that type in this graph receives
     * no elements.
     */
    @Provides
    fun provideDefaultSet(): Set<Any> {
        return emptySet()
    }

    @Provides
    fun provideRelay(homeMviSubcomponent: HomeMviSubcomponent): Relay {
        return homeMviSubcomponent.relay()
    }

    /**
     * Arguments are passed by position: URL builder, picture-in-picture subject, scroll listener
     * and player renderer, and this order must match PictureInPictureAutoPlay's constructor.
     */
    @Provides
    fun provideServicePlaybackController(
        serviceSubcomponent: ApplicationComponent,
        castSubcomponent: PlayerComponent,
        pictureInPictureSubject: BehaviorSubject<Boolean>,
        scrollListener: VisibilityScrollListener
    ): PictureInPictureAutoPlay {
        return PictureInPictureAutoPlay(
            serviceSubcomponent.urlBuilder,
            pictureInPictureSubject,
            scrollListener,
            castSubcomponent.playerRenderer
        )
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so this
     * provider has to run while the fragment is attached.
     */
    @Provides
    fun provideComponentConfigurationDependencies(serviceSubcomponent: ApplicationComponent, fragment: ScreenFragment): ComponentConfigurationContextDependencies {
        return ComponentConfigurationContextDependencies(
            relay = FollowRelay(serviceSubcomponent.eventBus, fragment.requireContext()),
            impressionRelay = ComponentRelayMapper.toRelay(serviceSubcomponent.deviceInfo)
        )
    }

    @Provides
    fun providePersonalizationMessaging(stringHelper: StringHelper): PersonalizationMessaging {
        return StringPersonalizationMessaging(stringHelper)
    }

    /**
     * Despite its name, this provides the scroll listener, handing it RxJava's computation
     * scheduler and the Android main-thread scheduler.
     */
    @Provides
    fun provideSchedulers(): VisibilityScrollListener {
        return VisibilityScrollListener(
            computationScheduler = Schedulers.computation(),
            mainScheduler = AndroidSchedulers.mainThread()
        )
    }

    /**
     * Asks the relay for FeedEvent-typed events by passing the FeedEvent class token to observe.
     */
    @Provides
    fun provideEventObservable(relay: Relay): Observable<FeedEvent> {
        return relay.observe(FeedEvent::class.java)
    }
}
