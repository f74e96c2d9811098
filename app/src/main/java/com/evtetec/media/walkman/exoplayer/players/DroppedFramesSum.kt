/*
 * Adds two dropped-frame counts; Int overflow wraps without error.
 */
package com.evtetec.media.walkman.exoplayer.players

private object DroppedFramesSum : (Int, Int) -> Int {
    override fun invoke(first: Int, second: Int): Int = first + second
}
