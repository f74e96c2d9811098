package com.evtetec.media.player.base

import com.evtetec.media.player.base.model.ProgramChangeEvent
import io.reactivex.Observable

/** Watches a live stream for the next program. */
interface ProgramChangeMonitor {
    val programChangeObservable: Observable<ProgramChangeEvent>
}
