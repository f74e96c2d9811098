/*
 * Dagger module that wires the video player and focus handling for one ScreenFragment. A
 * PlayerViewModelFactory is built from the fragment, the courier and services taken from the
 * application component. That factory is wrapped in a PlayerProvider, which builds a player
 * component and view model for a playerId whenever it is asked. Focus handling combines a
 * fragment-scoped VideoFocusManagerViewModel with volume key events and the picture-in-picture
 * autoplay setting into a VolumeKeyFocusManager.
 */
package player.di

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import app.feed.PictureInPictureAutoPlay
import app.injection.ApplicationComponent
import app.injection.UriFactoryImpl
import dagger.Module
import dagger.Provides
import focus.VideoFocusManager
import focus.VideoFocusManagerViewModel
import focus.VolumeKeyFocusManager
import io.reactivex.Observable
import com.evtetec.courier.Courier
import playback.PlayerViewModelFactory
import playback.component.PlayerComponentBuilder
import provider.PlayerProvider
import resources.StringResources
import screen.ScreenFragment
import strings.StringHelper
import ui.FeatureContextBuilder
import video.PlaybackEventSource
import videoplayer.PlayerViewModel
import viewmodel.ViewModelFactoryBuilder

@Module
internal class PlayerModule {

    @Provides
    fun createPlayerViewModelFactory(
        fragment: ScreenFragment,
        serviceSubcomponent: ApplicationComponent,
        courier: Courier,
        featureContextBuilder: FeatureContextBuilder.Builder
    ): PlayerViewModelFactory {

        // The fragment, courier and feature context builder are passed straight through, and five
        // services come from the application component. The result becomes the dependencies
        // argument of createPlayerProvider.
        return PlayerViewModelFactory(
            fragment = fragment,
            courier = courier,
            factoryViewModel = featureContextBuilder,
            intentFactory = serviceSubcomponent.intentFactory,
            eventTracker = serviceSubcomponent.videoDecoder,
            okHttpClient = serviceSubcomponent.okHttpClient,
            imageCache = serviceSubcomponent.imageCache,
            muteService = serviceSubcomponent.userSession
        )
    }

    @Provides
    fun createPlayerProvider(
        dependencies: PlayerViewModelFactory,
        builder: PlayerComponentBuilder
    ): PlayerProvider {
        // The lambda keeps the builder and dependencies and runs the whole builder chain on every
        // call, so each requested playerId gets a newly built component; nothing is cached here.
        return PlayerProvider { playerId -> createPlayerComponent(builder, dependencies, playerId) }
    }

    /**
     * The URI scheme string is read once, when this binding is created, and passed to
     * UriFactoryImpl.
     */
    @Provides
    fun createUriFactory(stringHelper: StringHelper): PlaybackEventSource = UriFactoryImpl(stringHelper.getString(StringResources.application_uri_scheme))

    @Provides
    fun createAutoPlayFocusManager(
        autoPlaySettingsRepository: PictureInPictureAutoPlay,
        videoPlayerFocusMangerViewModel: VideoFocusManagerViewModel,
        volumeKeyPressed: Observable<KeyEvent>
    ): VideoFocusManager {
        return VolumeKeyFocusManager(volumeKeyPressed, autoPlaySettingsRepository, videoPlayerFocusMangerViewModel)
    }

    @Provides
    fun provideFocusViewModel(fragment: ScreenFragment): VideoFocusManagerViewModel {
        val factoryBuilder = ViewModelFactoryBuilder()
            .addInitializer(VideoFocusManagerViewModel::class.java, ::createFocusViewModel)

        // ViewModelProvider returns the instance already held in the fragment's ViewModelStore
        // when there is one. The initializer runs only when none exists yet, so the instance
        // outlives configuration changes.
        return ViewModelProvider(fragment, factoryBuilder.build())[VideoFocusManagerViewModel::class.java]
    }

    companion object {
        private fun createPlayerComponent(
            builder: PlayerComponentBuilder,
            dependencies: PlayerViewModelFactory,
            playerId: String
        ): PlayerViewModel = builder
            .withDependencies(dependencies)
            .withPlayerId(playerId)
            .build()
            .viewModel()

        private fun createFocusViewModel(): VideoFocusManagerViewModel {
            // Audio focus handling is always switched on for this view model.
            return VideoFocusManagerViewModel(enableAudioFocus = true)
        }
    }
}
