/*
 * Sets a video player's mute control to a requested initial value, then starts that player through
 * the binder's startPlayer. All inputs come through the constructor, and invokeSuspend is the
 * single entry point that keeps this order.
 */
package com.evtetec.prism.cards.compose.ui.video

import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.media.ui.feature.controls.experience.MutedControlState
import com.evtetec.media.ui.feature.controls.experience.UnmutedControlState
import com.evtetec.prism.card.ComponentData

internal class InitialMuteStateLaunch<T>(
    private val playerViewModel: BuildingBlockViewModel,
    private val initialMuteState: Boolean,
    private val binder: VideoComposePlayerComponentBinder<T>,
    private val playerId: String,
    private val videoPlayerConfig: VideoPlayerConfig,
    private val videoId: String,
    private val componentData: ComponentData<*>,
) {
    /**
     * No state is kept between calls, so each call dispatches the mute state and starts the player
     * again.
     */
    suspend fun invokeSuspend() {
        // The mute state is dispatched before the player starts, so playback begins in the
        // requested state instead of switching after it has started.
        playerViewModel.dispatch(if (initialMuteState) MutedControlState else UnmutedControlState)

        VideoComposePlayerComponentBinder.startPlayer(
            binder = binder,
            playerId = playerId,
            videoPlayerConfig = videoPlayerConfig,
            viewModel = playerViewModel,
            videoId = videoId,
            componentData = componentData,
        )
    }
}
