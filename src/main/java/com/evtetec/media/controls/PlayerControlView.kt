package com.evtetec.media.controls

import io.reactivex.Observable
import io.reactivex.subjects.c

/**
 * Produces a stream of control events.
 */
abstract class PlayerControlView : PlayerView() {
    /**
     * Created on first access; subclasses emit their control events into it.
     */
    protected val controlEventSubject: c<ControlEvent> by lazy { c.create<ControlEvent>() }
    open fun observeEvents(): Observable<ControlEvent> = controlEventSubject.hide()
}
