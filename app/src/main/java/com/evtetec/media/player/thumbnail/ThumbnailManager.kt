package com.evtetec.media.player.thumbnail

import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.configuration.ConfigurationManager
import com.evtetec.media.walkman.Walkman

/** Seek-preview thumbnails of a player; the streams served here carry none, so nothing is loaded. */
open class ThumbnailManager {
    open fun attach(mediaPlayer: MediaPlayer) {}
    open fun release() {}

    fun interface Factory {
        fun create(walkman: Walkman, configurationManager: ConfigurationManager): ThumbnailManager
    }
}
