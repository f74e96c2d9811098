/*
 * Subclasses push ControlEvent values into one shared, lazily created subject, and listeners read
 * it through observeEvents, which hides the subject's onNext from them.
 */
package com.evtetec.media.controls

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Produces a stream of control events.
 */
abstract class PlayerControlView : PlayerView() {
    protected val controlEventSubject: PublishSubject<ControlEvent> by lazy { PublishSubject.create<ControlEvent>() }
    open fun observeEvents(): Observable<ControlEvent> = controlEventSubject.hide()
}
