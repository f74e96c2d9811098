/*
 * Hands out a media player for a media id, reusing the one held by the player service when both
 * the id and the cast connection state match the previous request, and otherwise releasing it and
 * building a new one. The repository remembers the last id and cast state itself, while the player
 * lives in the service. A new player is made in this order: work out a start position, ask the
 * factory for a player, then on the main thread register it with the service, attach views and
 * prepare it at that position.
 */
package com.evtetec.media.player.creation.repository

import com.evtetec.media.common.progress.MediaProgressService
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.MediaPlayerViews
import com.evtetec.media.player.creation.cast.CastConnectionService
import com.evtetec.media.player.creation.repository.service.MediaPlayerService
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import kotlin.math.max

class DefaultMediaPlayerRepository(
    private val mediaPlayerFactory: MediaPlayerFactory,
    private val mediaPlayerService: MediaPlayerService,
    private val castConnectionService: CastConnectionService? = null,
    private val mediaProgressService: MediaProgressService? = null,
) : MediaPlayerRepository {

    override fun obtain(
        id: String,
        type: String,
        params: Map<String, Any?>,
        mediaPlayerViewsProvider: WeakReference<MediaPlayerViews?>?,
        startPosition: Int
    ): Single<MediaPlayer?> {
        val isCastConnected = castConnectionService?.isConnected() == true
        val currentPlayer = mediaPlayerService.currentPlayer()
        // Reuse needs both a matching id and an unchanged cast state, so connecting or
        // disconnecting a cast session forces a new player even for the same media.
        if (currentPlayer != null && currentMediaId == id && lastCastConnected == isCastConnected) {
            return Single.just(currentPlayer)
        }

        lastCastConnected = isCastConnected
        currentMediaId = id

        if (currentPlayer != null) {
            mediaPlayerService.release()
        }

        val start: Single<Int>? = if (startPosition < 0 && mediaProgressService != null) {
            // If startPosition is negative, consult progress service to get resume position.
            mediaProgressService.progressFor(id).onErrorReturnItem(0)
        } else {
            // For example, startPosition -1 with no progress service gives max(-1, 0) = 0, while
            // 90 stays 90.
            Single.just(max(startPosition, 0))
        }
        return start!!.flatMap { progress ->
            mediaPlayerFactory.createPlayer(id, type, params)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { player ->
                    mediaPlayerService.setCurrentPlayer(player)
                    mediaPlayerViewsProvider?.get()?.attach(player)
                    player.prepare(progress)
                }
        }
    }

    override fun currentPlayer(): MediaPlayer? {
        return mediaPlayerService.currentPlayer()
    }

    override fun release(keepAlive: Boolean) {
        // With keepAlive the player and the remembered id both stay, so a later obtain for the
        // same id and cast state can reuse it.
        if (keepAlive) {
            return
        }

        // Clearing the id makes the next obtain build a new player; lastCastConnected is kept.
        currentMediaId = null
        mediaPlayerService.release()
    }

    private var currentMediaId: String? = null
    private var lastCastConnected = false

    override fun observeChanges(): Observable<*> {
        return RepositoryDefaults.observeChanges(this)
    }
}
