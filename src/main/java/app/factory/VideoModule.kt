/*
 * Builds the video card binders and the sticky-player plumbing. The registry maps Regular and
 * Enhanced video cards in the STACKED layout to their binders, which come from injected Providers.
 * The two player-binder methods read feature flags by key once, at build time, and create either a
 * plain VideoComponentBinder or a StackedVideoComponentBinder; the stacked one also needs the
 * sticky state manager, image provider and picture-in-picture subject. The sticky relay is either
 * live or already completed, depending on client info and a flag, and it is bound with the
 * lifecycle to a StickyPlayerStateManager that lives in the owner's ViewModel store.
 */
package app.factory

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.feed.PictureInPictureAutoPlay
import app.injection.ApplicationComponent
import app.injection.AppComponent
import dr.VideoFocusManager
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Provider
import kb.FeatureFlagHelper
import app.video.components.StackedVideoComponentBinder
import lv.PlayerProvider
import lw.VideoComponentView
import lx.ViewModelFactoryBuilder
import my.ImageResourceIdProvider
import nf0.StickyVideoRelay
import qz.FeatureFlags
import qz.PlaybackEventSource
import qz.VideoComponentBinder
import qz.StickyPlayerStateManager
import sy.PlayerLayout
import sy.VideoCard
import xy.ComponentActionHandler
import xy.ComponentBinding.CardBinder
import xy.ComponentRegistration.ComponentRegistry

class VideoModule {

    fun provideVideoBinderRegistry(
            videoRegularStackedBinder: CardBinder,
            videoEnhancedStackedBinder: CardBinder,
    ): ComponentRegistry {
        // Each registration is keyed by card variant class, layout and view class. For example, an
        // Enhanced card in the STACKED layout, shown in a VideoComponentView, is bound by the
        // enhanced binder.
        return ComponentRegistry().apply {
            register(VideoCard.Variant.Regular::class.java, PlayerLayout.STACKED, VideoComponentView::class.java, videoRegularStackedBinder)
            register(VideoCard.Variant.Enhanced::class.java, PlayerLayout.STACKED, VideoComponentView::class.java, videoEnhancedStackedBinder)
        }
    }

    fun provideEnhancedStackedBinder(videoComposeEnhancedStackedComponentBinderProvider: Provider<CardBinder>): CardBinder {
        // Provider.get() runs once per call of this method; whether that yields a new binder or a
        // shared one depends on the provider's scope.
        return videoComposeEnhancedStackedComponentBinderProvider.get()
    }

    fun provideRegularStackedBinder(videoComposeRegularStackedComponentBinderProvider: Provider<CardBinder>): CardBinder {
        return videoComposeRegularStackedComponentBinderProvider.get()
    }

    fun provideVideoPlayerBinder(
            playerViewModelFactory: PlayerProvider,
            videoFocusManager: VideoFocusManager,
            componentActionHandler: ComponentActionHandler,
            autoPlaySettingsRepository: PictureInPictureAutoPlay,
            disablePlaybackRepository: PictureInPictureAutoPlay,
            navigatorSubcomponent: AppComponent,
            uriFactory: PlaybackEventSource,
            serviceSubcomponent: ApplicationComponent
    ): CardBinder {
        // Both flags are looked up by string key and evaluated once, here, so a flag that changes
        // later does not affect a binder already built.
        val perfReuseAvcEnabled = FeatureFlagHelper.isEnabled(FeatureFlagHelper.of(serviceSubcomponent.presenterFactory.getFlag("playerReuse")))
        val includePlaylist = FeatureFlagHelper.isEnabled(FeatureFlagHelper.of(serviceSubcomponent.presenterFactory.getFlag("videoPlaylist")))
        // onAction() is called while the binder is built, so the binder receives the result of
        // that call and not the handler itself.
        return VideoComponentBinder(
                playerViewModelFactory, videoFocusManager,
                autoPlaySettingsRepository, componentActionHandler.onAction(),
                navigatorSubcomponent.clock,
                uriFactory, FeatureFlags(perfReuseAvcEnabled, perfReuseAvcEnabled, includePlaylist),
                disablePlaybackRepository
        )
    }

    fun provideVideoPlayerBinderWithPip(
            playerViewModelFactory: PlayerProvider,
            videoFocusManager: VideoFocusManager,
            componentActionHandler: ComponentActionHandler,
            autoPlaySettingsRepository: PictureInPictureAutoPlay,
            disablePlaybackRepository: PictureInPictureAutoPlay,
            navigatorSubcomponent: AppComponent,
            uriFactory: PlaybackEventSource,
            abcImageResourceIdProvider: ImageResourceIdProvider,
            serviceSubcomponent: ApplicationComponent,
            stickyPlayerStateManager: StickyPlayerStateManager,
            pictureInPictureSubject: BehaviorSubject<Boolean>,
    ): CardBinder {
        val perfReuseAvcEnabled = FeatureFlagHelper.isEnabled(FeatureFlagHelper.of(serviceSubcomponent.presenterFactory.getFlag("playerReuse")))
        val includePlaylist = FeatureFlagHelper.isEnabled(FeatureFlagHelper.of(serviceSubcomponent.presenterFactory.getFlag("videoPlaylist")))
        // Reads the same two flags as provideVideoPlayerBinder. The extra arguments give the
        // stacked binder the sticky state manager, the picture-in-picture subject, the image
        // provider and the user session.
        return StackedVideoComponentBinder(
                playerViewModelFactory, videoFocusManager,
                autoPlaySettingsRepository, componentActionHandler.onAction(),
                navigatorSubcomponent.clock,
                uriFactory, FeatureFlags(perfReuseAvcEnabled, perfReuseAvcEnabled, includePlaylist),
                stickyPlayerStateManager, disablePlaybackRepository,
                abcImageResourceIdProvider, pictureInPictureSubject,
                serviceSubcomponent.userSession
        )
    }

    fun provideStickyVideoRelay(serviceSubcomponent: ApplicationComponent): StickyVideoRelay {
        // blockingGet() blocks the calling thread until client info yields a value, and comparing
        // with true makes a null count as false. For example, false client info with
        // watchStickyVideo off takes the else branch.
        return if (serviceSubcomponent.environment.clientInfo.blockingGet() == true || FeatureFlagHelper.isEnabled(FeatureFlagHelper.of(serviceSubcomponent.presenterFactory.getFlag("watchStickyVideo")))) {
            // A PublishSubject replays nothing, so subscribers only see views emitted after they
            // subscribe.
            PublishSubject.create()
        } else {
            // Sticky video is off: hand out a relay that is already completed
            PublishSubject.create<VideoComponentView>().apply { onComplete() }
        }
    }

    fun provideStickyPlayerStateManager(
            viewModelStoreOwner: ViewModelStoreOwner,
            lifecycle: Lifecycle,
            stickyVideoRelay: StickyVideoRelay
    ): StickyPlayerStateManager {
        // ViewModelProvider reuses a stored manager if there is one, so the lambda only creates
        // the first instance for this owner.
        val viewModelProvider: () -> StickyPlayerStateManager = { newStickyPlayerStateManager() }
        val viewModelFactory: ViewModelProvider.Factory = ViewModelFactoryBuilder()
                .add(StickyPlayerStateManager::class.java, viewModelProvider)
                .build()
        val stickyPlayerStateManager = ViewModelProvider(viewModelStoreOwner, viewModelFactory)[StickyPlayerStateManager::class.java]
        // bind runs on every call, including when the manager came back from the store, so it is
        // always tied to the current relay and lifecycle before it is returned.
        stickyPlayerStateManager.bind(stickyVideoRelay, lifecycle)
        return stickyPlayerStateManager
    }

    companion object {
        /**
         * Called only from the factory lambda in provideStickyPlayerStateManager.
         */
        private fun newStickyPlayerStateManager(): StickyPlayerStateManager {
            return StickyPlayerStateManager()
        }
    }
}
