/*
 * Wraps a visibility-change callback in a named function class that passes each change, unchanged,
 * straight to it.
 */
package com.evtetec.prism.cards.compose.ui.video

import com.evtetec.prism.cards.compose.ui.lists.visibilityevents.VisibilityChange

internal class ChangeToHandlerForwarder(
    private val latestChangeHandler: (VisibilityChange) -> kotlin.Unit,
) : (VisibilityChange) -> kotlin.Unit {
    override operator fun invoke(change: VisibilityChange) {
        latestChangeHandler(change)
    }
}
