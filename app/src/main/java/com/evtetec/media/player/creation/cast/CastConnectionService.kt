package com.evtetec.media.player.creation.cast

interface CastConnectionService {
    fun isConnected(): Boolean
}
