package com.evtetec.media.walkman.exoplayer.players

/**
 * Every state value other than 3 yields false.
 */
private object IsReadyState : (Int) -> Boolean {
    // 3 is the player's ready state
    override fun invoke(state: Int): Boolean = state == 3
}
