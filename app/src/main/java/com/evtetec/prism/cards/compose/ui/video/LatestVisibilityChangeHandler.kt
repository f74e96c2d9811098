/*
 * Stores each visibility change in a shared MutableState before passing it on, so a holder of the
 * same state, such as VisibilityUpdateHandler, can replay it later.
 */
package com.evtetec.prism.cards.compose.ui.video

import androidx.compose.runtime.MutableState
import com.evtetec.prism.cards.compose.ui.lists.visibilityevents.VisibilityChange

internal class LatestVisibilityChangeHandler(
    private val visibilityChangedHandler: (VisibilityChange) -> kotlin.Unit,
    private val latestChange: MutableState<VisibilityChange?>,
) : (VisibilityChange) -> kotlin.Unit {
    override operator fun invoke(change: VisibilityChange) {
        latestChange.value = change
        visibilityChangedHandler(change)
    }
}
