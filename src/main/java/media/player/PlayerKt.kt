/*
 * Builds seek, toggle and stream-kind helpers on top of the Player interface.
 */
package media.player

import playback.PlaybackState
import stream.StreamKind

/**
 * Calls seekStarted() with its defaults before moving.
 */
private fun Player.setPositionSafe(index: Int) = run {
    seekStarted()
    setPosition(index)
}

private fun secondsToMillis(seconds: Int) = seconds * 1000

internal fun Player.seekForward(seconds: Int) {
    setPositionSafe(currentPosition() + secondsToMillis(seconds))
}

/**
 * Clamps at zero: at 3000 ms, seeking back 5 s gives -2000, so it seeks to 0.
 */
internal fun Player.seekBack(seconds: Int) = run {
    (currentPosition() - secondsToMillis(seconds)).let { position ->
        setPositionSafe(if (position < 0) 0 else position)
    }
}

internal fun Player.togglePlayback() =
    if (playbackState == PlaybackState.ENDED) replay()
    else start()

internal fun Player.isOnDemand() =
    streamType.kind == StreamKind.ON_DEMAND

/**
 * Gives -1 for a null player or a live stream.
 */
internal fun Player?.currentPositionOrNull() =
    if (this == null || streamType.kind == StreamKind.LIVE) -1
    else currentPosition()
