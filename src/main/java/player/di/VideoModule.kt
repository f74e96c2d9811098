/*
 * Dagger module that builds the card binders for stacked video cards and registers them in a
 * ComponentRegistry. Each stacked binder name is resolved through a Provider to a compose binder
 * name. Those bindings create a RegularVideoComponentBinder or a StackedVideoComponentBinder from
 * the player provider, focus manager, feature flags and other services. The enhanced binder also
 * needs a StickyPlayerStateManager. That manager is bound to a StickyVideoRelay, which is left
 * open or completed at once depending on clientInfo and the watchStickyVideo flag.
 */
package player.di

import androidx.lifecycle.ViewModelProvider
import app.feed.PictureInPictureAutoPlay
import app.injection.AppComponent
import app.injection.ApplicationComponent
import app.video.components.StackedVideoComponentBinder
import cards.PlayerLayout
import cards.model.CardComponent2
import components.ComponentActionHandler
import components.binder.CardBinder
import components.registry.ComponentRegistry
import dagger.Module
import dagger.Provides
import featureflags.FeatureFlagHelper
import focus.VideoFocusManager
import images.ImageResourceIdProvider
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Named
import javax.inject.Provider
import provider.PlayerProvider
import screen.ScreenFragment
import sticky.StickyVideoRelay
import ui.VideoComponentView
import video.FeatureFlags
import video.PlaybackEventSource
import video.RegularVideoComponentBinder
import video.StickyPlayerStateManager
import viewmodel.ViewModelFactoryBuilder

@Module
internal class VideoModule {

    /**
     * Calls get() on the Provider each time this binding is requested, exposing the binder built
     * by createRegularPlayerViewModel under a second name.
     */
    @Provides
    @Named("videoRegularStackedBinder")
    fun provideRegularStackedBinder(
        @Named("videoComposeRegularStackedComponentBinder") videoComposeRegularStackedComponentBinderProvider: Provider<CardBinder>
    ): CardBinder = videoComposeRegularStackedComponentBinderProvider.get()

    /**
     * Same indirection for the enhanced stacked binder, which is built by
     * createEnhancedPlayerViewModel.
     */
    @Provides
    @Named("videoEnhancedStackedBinder")
    fun provideEnhancedStackedBinder(
        @Named("videoComposeEnhancedStackedComponentBinder") videoComposeEnhancedStackedComponentBinderProvider: Provider<CardBinder>
    ): CardBinder = videoComposeEnhancedStackedComponentBinderProvider.get()

    @Provides
    fun createComponentRegistry(
        @Named("videoRegularStackedBinder") videoRegularStackedBinder: CardBinder,
        @Named("videoEnhancedStackedBinder") videoEnhancedStackedBinder: CardBinder
    ): ComponentRegistry {
        // A new registry is created on every provision. Both entries use the STACKED layout and
        // VideoComponentView and differ only in tag class and binder: RegularStackedBinderTag goes
        // with the regular binder, EnhancedStackedBinderTag with the enhanced one.
        return ComponentRegistry().apply {
            register(
                CardComponent2.RegularStackedBinderTag::class.java,
                PlayerLayout.STACKED,
                VideoComponentView::class.java,
                videoRegularStackedBinder
            )

            register(
                CardComponent2.EnhancedStackedBinderTag::class.java,
                PlayerLayout.STACKED,
                VideoComponentView::class.java,
                videoEnhancedStackedBinder
            )
        }
    }

    @Provides
    fun provideStickyPlayerViewModel(fragment: ScreenFragment, stickyVideoRelay: StickyVideoRelay): StickyPlayerStateManager {
        val factoryBuilder = ViewModelFactoryBuilder()
            .addInitializer(StickyPlayerStateManager::class.java, ::createStickyPlayerState)

        // Because the view model is scoped to the fragment's ViewModelStore, repeated provisions
        // return the same StickyPlayerStateManager while that store lives. createStickyPlayerState
        // runs only when none exists yet.
        val viewModel = ViewModelProvider(fragment, factoryBuilder.build())[StickyPlayerStateManager::class.java]
        // bind runs on every provision, even when an existing view model is returned, each time
        // with this relay and the fragment's lifecycle.
        viewModel.bind(stickyVideoRelay, fragment.lifecycle)
        return viewModel
    }

    @Provides
    fun createStickyVideoRelay(serviceSubcomponent: ApplicationComponent): StickyVideoRelay {
        // The sticky feature is on for admins or when its feature flag is enabled
        val isAdmin = serviceSubcomponent.environment.clientInfo.blockingGet()
        // clientInfo is read synchronously via blockingGet on whatever thread provides this
        // binding. Comparing with true means a null or false result falls back to the
        // watchStickyVideo flag.
        val isAdminOrStickyFlagEnabled = isAdmin == true ||
            FeatureFlagHelper.isEnabled(FeatureFlagHelper.wrap(serviceSubcomponent.presenterFactory.getFlag("watchStickyVideo")))

        // Without the sticky feature the relay is completed right away
        if (!isAdminOrStickyFlagEnabled) {
            // Once completed, a PublishSubject emits no further items, and any later subscriber
            // receives only the completion signal.
            return PublishSubject.create().apply { onComplete() }
        }

        // With the feature on, the relay starts open and empty, and subscribers see only items
        // emitted after they subscribe.
        return PublishSubject.create()
    }

    @Provides
    @Named("videoComposeRegularStackedComponentBinder")
    fun createRegularPlayerViewModel(
        playerViewModelFactory: PlayerProvider,
        videoFocusManager: VideoFocusManager,
        componentActionHandler: ComponentActionHandler,
        autoPlaySettingsRepository: PictureInPictureAutoPlay,
        disablePlaybackRepository: PictureInPictureAutoPlay,
        navigatorSubcomponent: AppComponent,
        uriFactory: PlaybackEventSource,
        serviceSubcomponent: ApplicationComponent
    ): CardBinder {
        // Flags are looked up each time this binder is provided, not cached. In the FeatureFlags
        // built below, the playerReuse result fills the first two arguments and videoPlaylist
        // fills the third.
        val isPlayerReuseFeatureEnabled = FeatureFlagHelper.isEnabled(
            FeatureFlagHelper.wrap(serviceSubcomponent.presenterFactory.getFlag("playerReuse"))
        )

        val isVideoPlaylistFeatureEnabled = FeatureFlagHelper.isEnabled(
            FeatureFlagHelper.wrap(serviceSubcomponent.presenterFactory.getFlag("videoPlaylist"))
        )
        // The action handler and the clock are fetched here, at provision time, and handed to the
        // binder together with the flags.
        return RegularVideoComponentBinder(
            playerViewModelFactory,
            videoFocusManager,
            autoPlaySettingsRepository,
            componentActionHandler.getHandler(),
            navigatorSubcomponent.clock,
            uriFactory,
            FeatureFlags(
                isPlayerReuseFeatureEnabled,
                isPlayerReuseFeatureEnabled,
                isVideoPlaylistFeatureEnabled
            ),
            disablePlaybackRepository
        )
    }

    @Provides
    @Named("videoComposeEnhancedStackedComponentBinder")
    fun createEnhancedPlayerViewModel(
        playerViewModelFactory: PlayerProvider,
        videoFocusManager: VideoFocusManager,
        componentActionHandler: ComponentActionHandler,
        autoPlaySettingsRepository: PictureInPictureAutoPlay,
        disablePlaybackRepository: PictureInPictureAutoPlay,
        navigatorSubcomponent: AppComponent,
        uriFactory: PlaybackEventSource,
        imageResourceIdProvider: ImageResourceIdProvider,
        serviceSubcomponent: ApplicationComponent,
        stickyPlayerStateManager: StickyPlayerStateManager,
        pictureInPictureSubject: BehaviorSubject<Boolean>
    ): CardBinder {
        // Uses the same two flag keys, looked up the same way, as the regular binder.
        val isPlayerReuseFeatureEnabled = FeatureFlagHelper.isEnabled(
            FeatureFlagHelper.wrap(serviceSubcomponent.presenterFactory.getFlag("playerReuse"))
        )
        val isVideoPlaylistFeatureEnabled = FeatureFlagHelper.isEnabled(
            FeatureFlagHelper.wrap(serviceSubcomponent.presenterFactory.getFlag("videoPlaylist"))
        )
        // Unlike the regular binder, this one also receives the sticky state manager, the image
        // resource provider, the picture-in-picture BehaviorSubject and the user session from the
        // application component.
        return StackedVideoComponentBinder(
            playerViewModelFactory,
            videoFocusManager,
            autoPlaySettingsRepository,
            componentActionHandler.getHandler(),
            navigatorSubcomponent.clock,
            uriFactory,
            FeatureFlags(
                isPlayerReuseFeatureEnabled,
                isPlayerReuseFeatureEnabled,
                isVideoPlaylistFeatureEnabled
            ),
            stickyPlayerStateManager,
            disablePlaybackRepository,
            imageResourceIdProvider,
            pictureInPictureSubject,
            serviceSubcomponent.userSession
        )
    }

    companion object {
        private fun createStickyPlayerState(): StickyPlayerStateManager {
            // Takes no arguments; it is used only as the ViewModel initializer in
            // provideStickyPlayerViewModel.
            return StickyPlayerStateManager()
        }
    }
}
