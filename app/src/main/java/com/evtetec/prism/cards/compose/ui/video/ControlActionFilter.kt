/*
 * Passes through only the muted and unmuted control states from a source flow of control actions,
 * dropping everything else.
 */
package com.evtetec.prism.cards.compose.ui.video

import com.evtetec.media.ui.buildingblocks.actions.ControlAction
import com.evtetec.media.ui.feature.controls.experience.MutedControlState
import com.evtetec.media.ui.feature.controls.experience.UnmutedControlState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ControlActionFilter(private val source: Flow<ControlAction>) : Flow<ControlAction> {
    override suspend fun collect(collector: FlowCollector<ControlAction>) {
        source.collect {
            // Each collect re-collects the source, and the actions that pass keep the order they
            // had in the source.
            if (it == MutedControlState || it == UnmutedControlState) {
                collector.emit(it)
            }
        }
    }
}
