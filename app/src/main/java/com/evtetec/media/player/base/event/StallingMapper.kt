/*
 * Maps each stalling event to the string name used for the start or end of a stall.
 */
package com.evtetec.media.player.base.event

import com.evtetec.media.player.common.event.StallingEvent

object StallingMapper {
    fun mapStallingEvent(event: StallingEvent): String = when (event) {
        StallingEvent.STARTED -> "stall_start"
        StallingEvent.ENDED -> "stall_end"
    }
}
