/*
 * Obtains media players through a playback service: obtain waits for the connector's connection,
 * asks the service to play the id unless the holder already has it, then emits the first player
 * the holder publishes, on the main thread.
 */
package com.evtetec.media.player.mediasession

import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.MediaPlayerViews
import com.evtetec.media.player.creation.repository.MediaPlayerRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference

class MediaPlaybackServicePlayerRepository(
    private val connector: MediaPlaybackServiceConnector,
    private val instanceHolder: MediaPlayerInstanceHolder
) : MediaPlayerRepository {

    override fun obtain(
        id: String,
        type: String,
        params: Map<String, Any>,
        mediaPlayerViewsProvider: WeakReference<MediaPlayerViews>?,
        startPosition: Int
    ): Single<MediaPlayer> =
        connector.observeConnection()
            .andThen(
                Completable.fromAction {
                    // Only start playback of the requested media if it is not already the current one.
                    if (instanceHolder.current?.first != id) {
                        // Clearing first means observe() cannot hand back the previous player; the
                        // empty pair is filtered out, so the Single waits for the new one.
                        instanceHolder.reset()
                        connector.transportControls?.playFromMediaId(id, createPlaybackExtras(type, params, startPosition))
                    }
                }
            )
            .andThen(Observable.defer { instanceHolder.observe().map { it.second } })
            .take(1)
            .singleOrError()
            .observeOn(AndroidSchedulers.mainThread())

    override fun getCurrentPlayer(): MediaPlayer? {
        return instanceHolder.current?.second
    }

    override fun release(keepAlive: Boolean) {
        // keepAlive skips disconnecting, leaving the service and its player running.
        if (keepAlive) {
            return
        }
        connector.disconnect()
    }
}
