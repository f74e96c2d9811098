/*
 * Wires the video player for a screen. PlayerViewModelFactory is assembled from application and
 * layout dependencies, and PlayerProvider then turns each player ID into a freshly built player
 * subcomponent and returns its view model. Video events from the EventRelay become an Observable
 * that feeds VolumeKeyFocusManager, together with the PictureInPictureAutoPlay object and a
 * VideoFocusManagerViewModel. That view model is kept in the caller's ViewModelStoreOwner, so it
 * outlives the objects built around it. The module also builds the URI factory from a string
 * resource.
 */
package app.factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.injection.ApplicationComponent
import app.injection.PlayerComponent
import app.injection.UriFactoryImpl
import app.feed.PictureInPictureAutoPlay
import be.PlayerViewModelFactory
import be.PlayerViewModelComponent.PlayerComponentBuilder
import cu.PlayerViewModel
import dr.VideoFocusManager
import dr.VideoFocusManagerViewModel
import dr.VolumeKeyFocusManager
import hx.EventRelay
import hx.VideoEvent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import com.evtetec.helper.app.StringHelper
import lb.StringResources
import lv.PlayerProvider
import lw.FeatureContext
import lx.ViewModelFactoryBuilder
import qz.PlaybackEventSource
import xx.VisibilityScrollListener
import yk.LayoutDependencies

class PlayerModule {

    companion object {

        @JvmStatic
        fun buildPlayerComponent(
                builder: PlayerComponentBuilder, viewModelFactory: PlayerViewModelFactory, playerId: String
        ): PlayerViewModel {
            // The same builder is reconfigured on every call; each call sets the factory and
            // player ID, builds a new player subcomponent and returns only its view model.
            return builder.viewModelFactory(viewModelFactory).playerId(playerId).build().viewModel
        }

        @JvmStatic
        fun createFocusManager(): VideoFocusManagerViewModel {
            // Reached only through the factory lambda in provideFocusViewModel, so it runs just
            // when the store has no instance yet.
            return VideoFocusManagerViewModel(true)
        }
    }

    fun providePlayerDependencies(
            viewModelStoreOwner: ViewModelStoreOwner,
            serviceSubcomponent: ApplicationComponent,
            layoutDependencies: LayoutDependencies,
            featureContextBuilder: FeatureContext.Builder
    ): PlayerViewModelFactory {
        // Only the courier comes from the layout dependencies; every other argument apart from the
        // owner and the feature context builder is read from the application component.
        return PlayerViewModelFactory(
                viewModelStoreOwner = viewModelStoreOwner,
                courier = layoutDependencies.courier,
                featureContextBuilder = featureContextBuilder,
                playerEventTracker = serviceSubcomponent.videoDecoder,
                playerSettings = serviceSubcomponent.intentFactory,
                playerFeatures = serviceSubcomponent.getOkHttpClient(),
                playerFeatureFlags = serviceSubcomponent.imageCache,
                stringHelper = serviceSubcomponent.userSession
        )
    }

    fun provideVideoFocusManager(
            autoPlaySettingsRepository: PictureInPictureAutoPlay,
            videoPlayerFocusMangerViewModel: VideoFocusManagerViewModel,
            volumeKeyPressed: Observable<VideoEvent>
    ): VideoFocusManager {
        return VolumeKeyFocusManager(volumeKeyPressed,
                autoPlaySettingsRepository, videoPlayerFocusMangerViewModel)
    }

    fun provideFocusViewModel(viewModelStoreOwner: ViewModelStoreOwner): VideoFocusManagerViewModel {
        // ViewModelProvider returns the instance already stored under this class in the owner's
        // store, so the lambda runs only on the first request. The same focus view model therefore
        // comes back across configuration changes of the same owner.
        val viewModelProvider: () -> VideoFocusManagerViewModel = { createFocusManager() }
        val viewModelFactory: ViewModelProvider.Factory = ViewModelFactoryBuilder()
                .add(VideoFocusManagerViewModel::class.java, viewModelProvider)
                .build()
        return ViewModelProvider(viewModelStoreOwner, viewModelFactory)
                .get(VideoFocusManagerViewModel::class.java)
    }

    fun provideObservable(relay: EventRelay): Observable<VideoEvent> {
        // Asks the relay for its VideoEvent stream; provideVideoFocusManager consumes this as
        // volumeKeyPressed.
        return relay.observe(VideoEvent::class.java)
    }

    fun provideAutoPlayRepository(
            serviceSubcomponent: ApplicationComponent,
            castSubcomponent: PlayerComponent,
            pictureInPictureSubject: BehaviorSubject<Boolean>,
            scrollListener: VisibilityScrollListener
    ): PictureInPictureAutoPlay {
        // Combines the URL builder, the picture-in-picture subject, the scroll listener and the
        // cast subcomponent's player renderer into one autoplay object.
        return PictureInPictureAutoPlay(
                serviceSubcomponent.getUrlBuilder(),
                pictureInPictureSubject, scrollListener, castSubcomponent.playerRenderer
        )
    }


    fun providePlayerViewModelFactory(
            dependencies: PlayerViewModelFactory,
            builder: PlayerComponentBuilder
    ): PlayerProvider {
        // The lambda captures the factory and builder, so for example invoking it with "a" and
        // then with "b" yields two separately built view models.
        return PlayerProvider { playerId ->
            buildPlayerComponent(
                    builder, dependencies, playerId
            )
        }
    }

    fun provideUriFactory(stringHelper: StringHelper): PlaybackEventSource {
        // The scheme string is read once, when this is provided, and later resource changes do not
        // reach the factory.
        return UriFactoryImpl(stringHelper.getString(StringResources.application_uri_scheme))
    }
}
