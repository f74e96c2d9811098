package com.evtetec.media.ui.buildingblocks.actions

enum class DeactivateReason { CONFIGURATION_CHANGE, FINISHING, LIFECYCLE }

/** The screen's lifecycle as a player building block hears it. */
sealed class BuildingBlockAction {
    object Activate : BuildingBlockAction()
    data class Deactivate(val reason: DeactivateReason) : BuildingBlockAction()
}
