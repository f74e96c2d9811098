/*
 * Turns a flow of control actions into a flow of booleans that is true exactly for the muted
 * state.
 */
package com.evtetec.prism.cards.compose.ui.video

import com.evtetec.media.ui.buildingblocks.actions.ControlAction
import com.evtetec.media.ui.feature.controls.experience.MutedControlState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class MutedStateMap(private val source: Flow<ControlAction>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect {
            // Every other action, including the unmuted state, yields false.
            collector.emit(it == MutedControlState)
        }
    }
}
