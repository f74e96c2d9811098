package com.evtetec.media.ui.feature.controls.experience

import com.evtetec.media.ui.buildingblocks.actions.ControlAction

/** The player is muted. */
object MutedControlState : ControlAction

/** The player is not muted. */
object UnmutedControlState : ControlAction
