/*
 * Holds at most one current player. Setting a new player replaces the reference without releasing
 * the old one, so callers must call release first if that player should be freed. release frees
 * the held player and then clears the reference.
 */
package com.evtetec.media.player.creation.repository.service

import com.evtetec.media.player.MediaPlayer

/** Keeps the one current player; releasing it releases the player. */
open class MediaPlayerService {
    private var player: MediaPlayer? = null

    open fun currentPlayer(): MediaPlayer? = player

    open fun setCurrentPlayer(mediaPlayer: MediaPlayer) {
        player = mediaPlayer
    }

    open fun release() {
        player?.let { PlayerReleaser.release(it) }
        player = null
    }
}

object PlayerReleaser {
    fun release(player: MediaPlayer?) {
        player?.release()
    }
}
