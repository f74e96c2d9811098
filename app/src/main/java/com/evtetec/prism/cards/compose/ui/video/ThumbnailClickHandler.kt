/*
 * Handles a thumbnail action by launching a coroutine in the given scope. The coroutine runs the
 * binder's thumbnail-click handling with the component, the player config and the view model.
 */
package com.evtetec.prism.cards.compose.ui.video

import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ThumbnailClickHandler<T>(
    private val scope: CoroutineScope,
    private val binder: VideoComposePlayerComponentBinder<T>,
    private val componentData: ComponentData<*>,
    private val videoPlayerConfig: VideoPlayerConfig,
    private val playerViewModel: BuildingBlockViewModel,
) {
    fun onAction(action: CardAction) {
        // onAction returns at once. The work runs later in the scope and is cancelled if the scope
        // is cancelled.
        scope.launch {
            binder.handleThumbnailClick(componentData, action, videoPlayerConfig, playerViewModel)
        }
    }
}
