/*
 * Reads the focus event state through readVideoEvent on each call and returns the binder's result
 * for it.
 */
package com.evtetec.prism.cards.compose.ui.video

import androidx.compose.runtime.State

private class VideoPlayerFocusCheck(
    private val binder: VideoComposePlayerComponentBinder,
    private val focusEvent: State<*>
) : () -> Boolean {
    override fun invoke(): Boolean =
        binder.onVideoPlayerFocusEvent(readVideoEvent(focusEvent))
}
