package com.evtetec.media.ui.buildingblocks.viewmodel

import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.ui.buildingblocks.actions.BuildingBlockAction
import com.evtetec.media.ui.buildingblocks.actions.ControlAction
import kotlinx.coroutines.flow.Flow

/** The state of a player building block as its companions read it. */
data class PlayerState(val playbackStatus: PlaybackStatus)

data class BuildingBlockViewState(val playerState: PlayerState)

/** A player's view model: takes actions, gives its state and the actions it raises. */
interface BuildingBlockViewModel {
    val viewState: Flow<BuildingBlockViewState>
    val actions: Flow<Any>
    fun handle(action: Any)
    fun dispatch(action: BuildingBlockAction) = handle(action)
    fun dispatch(action: ControlAction) = handle(action)
    fun actions(): Flow<Any> = actions

    /** The player's state now. */
    fun playerViewState(): PlayerStateNow = PlayerStateNow(PlaybackStatus.UNKNOWN)
    fun getPlayerState(): PlayerStateNow = playerViewState()
}

/** The player's state now, as the card binders read it. */
class PlayerStateNow(private val status: PlaybackStatus) {
    fun current(): PlayerStateNow = this
    fun playbackStatus(): PlaybackStatus = status
    fun getPlaybackInfo(): PlayerStateNow = this
    fun getStatus(): PlaybackStatus = status
}
