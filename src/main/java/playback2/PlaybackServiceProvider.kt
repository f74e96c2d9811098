/*
 * Lazily builds one PlaybackService and hands the same cached Single to callers until a build
 * fails. getPlaybackService waits for the session API, then zips six SDK handles from
 * DssSessionHandler into an ExoPlaybackService. It applies the preload strategy on the main thread
 * and waits for initialization through PlaybackSessionFactory.toPlaybackSingle. An AtomicReference
 * holds the shared Single, and any error clears it so the next call starts a new build.
 */
package playback2

import android.app.Application
import com.evtetec.dmp.PlaybackService
import com.evtetec.dmp.media3.ExoPlaybackService
import com.evtetec.dmp.sequential.ExoPlaybackServiceConfiguration
import com.evtetec.dmp.sequential.NoPreload
import com.evtetec.dmp.sequential.PreloadStrategy
import com.jalnovo.sdk.advertising.AdvertisingIdProvider
import com.jalnovo.sdk.bookmarks.BookmarksApi
import com.jalnovo.sdk.edge.EdgeSdk
import com.jalnovo.sdk.error.ErrorApi
import com.jalnovo.sdk.events.EventsSdk
import com.jalnovo.sdk.media.MediaApi
import com.jalnovo.sdk.media.MediaCapabilitiesProvider
import com.jalnovo.sdk.session.SessionApi
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import zm.DssSessionHandler
import java.util.concurrent.atomic.AtomicReference

class PlaybackServiceProvider(
    private val application: Application,
    private val dssSessionHandler: DssSessionHandler,
    private val playbackServiceParams: PlaybackService.Parameters,
    val mediaCapabilitiesProvider: MediaCapabilitiesProvider,
    private val advertisingIdProvider: AdvertisingIdProvider,
    private val exoPlaybackServiceConfiguration: ExoPlaybackServiceConfiguration = ExoPlaybackServiceConfiguration.default,
    private val preloadStrategy: PreloadStrategy = NoPreload,
) : DmpPlaybackServiceManager {

    // A single shared PlaybackService instance is provided to all media players that get created
    private val cachedServiceSingle: AtomicReference<Single<PlaybackService>?> = AtomicReference(null)

    override fun getPlaybackService(): Single<PlaybackService> {
        // Fast path: the stored Single is cached, so later subscribers get the already-built
        // service without running the chain again.
        cachedServiceSingle.get()?.let { return it }
        val service = dssSessionHandler
            .sessionApi()
            .flatMap {
                createPlaybackServiceSingle()
            }
            .doOnError { clearCachedService(it) }
            .cache()
        // When two threads both pass the null check, compareAndSet lets only one Single be stored.
        if (cachedServiceSingle.compareAndSet(null, service)) {
            return service
        }
        // another caller stored its Single first; prefer that one
        return cachedServiceSingle.get() ?: service
    }

    override fun getPlaybackServiceParams(): PlaybackService.Parameters = playbackServiceParams

    private fun createPlaybackServiceSingle(): Single<PlaybackService> {
        // zip emits only after all six handles succeed; if any one fails, the whole Single fails
        // and the error path clears the cached reference.
        return Single.zip(
            dssSessionHandler.edgeSdk(),
            dssSessionHandler.mediaApi(),
            dssSessionHandler.errorApi(),
            dssSessionHandler.eventsSdk(),
            dssSessionHandler.sessionApi(),
            dssSessionHandler.bookmarksApi(),
            ::createPlaybackService
        ).observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                // The preload strategy is set on the main thread, before initialization is
                // started.
                it.setPreloadStrategy(preloadStrategy)
                PlaybackSessionFactory.toPlaybackSingle(it, playbackServiceParams)
            }
            .cache()
    }

    private fun createPlaybackService(
        edgeSdk: EdgeSdk,
        mediaApi: MediaApi,
        errorApi: ErrorApi,
        eventsSdk: EventsSdk,
        sessionApi: SessionApi,
        bookmarksApi: BookmarksApi
    ): ExoPlaybackService {
        return ExoPlaybackService(
            application = application,
            sessionApi = sessionApi,
            edgeSdk = edgeSdk,
            errorApi = errorApi,
            bookmarksApi = bookmarksApi,
            eventsApi = eventsSdk,
            mediaApi = mediaApi,
            debugCacheDir = { application.cacheDir },
            advertisingIdProvider = advertisingIdProvider,
            mediaCapabilitiesProvider = mediaCapabilitiesProvider,
            playbackServiceConfiguration = exoPlaybackServiceConfiguration,
        )
    }

    /**
     * The Throwable is unused; every failure resets the reference in the same way.
     */
    private fun clearCachedService(e: Throwable?) {
        cachedServiceSingle.set(null)
    }
}
