package com.evtetec.model.velmedex.scheduleAiring

import com.evtetec.prism.card.ComponentDetail

/** A programme on the schedule: its title, its time and whether it is on air. */
abstract class ScheduleAiring : ComponentDetail.Standard.Custom() {
    abstract val title: String

    abstract fun isLive(): Boolean

    abstract fun time(): String
}
