/*
 * A function class that forwards each visibility change unchanged to the wrapped handler, with no
 * state or filtering.
 */
package com.evtetec.prism.cards.compose.ui.video

import com.evtetec.prism.cards.compose.ui.lists.visibilityevents.VisibilityChange

internal class LatestChangeForwarder(
    private val latestChangeHandler: (VisibilityChange) -> kotlin.Unit,
) : (VisibilityChange) -> kotlin.Unit {
    override operator fun invoke(change: VisibilityChange) {
        latestChangeHandler(change)
    }
}
