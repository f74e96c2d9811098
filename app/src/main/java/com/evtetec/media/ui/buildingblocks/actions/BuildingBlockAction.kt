package com.evtetec.media.ui.buildingblocks.actions

enum class DeactivateReason { CONFIGURATION_CHANGE, FINISHING, LIFECYCLE }

/** The screen's lifecycle as a player building block hears it. */
sealed class BuildingBlockAction {
    object Activate : BuildingBlockAction()
    data class Deactivate(val reason: DeactivateReason) : BuildingBlockAction()
    /** Autoplay may start the player again. */
    class SetAutoplay : BuildingBlockAction()
}

/** A control's state the player is told (muted, unmuted). */
interface ControlAction

/** The player was muted ([isMuted]) or unmuted. */
data class MutePlayerAction(private val muted: Boolean) {
    fun isMuted(): Boolean = muted
}
