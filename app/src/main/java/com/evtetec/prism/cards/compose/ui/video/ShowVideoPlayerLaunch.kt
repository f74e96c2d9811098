/*
 * Passes the current show-player flag and the view model to the binder's visibility update. The
 * flag is read on each call, so every invocation uses the state's latest value.
 */
package com.evtetec.prism.cards.compose.ui.video

import androidx.compose.runtime.State
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel

internal class ShowVideoPlayerLaunch<T>(
    private val binder: VideoComposePlayerComponentBinder<T>,
    private val playerViewModel: BuildingBlockViewModel,
    private val showVideoPlayer: State<Boolean>,
) {
    fun invokeSuspend() {
        VideoComposePlayerComponentBinder.updatePlayerVisibility(
            binder,
            VideoComposePlayerBindState.readFlag(showVideoPlayer),
            playerViewModel
        )
    }
}
