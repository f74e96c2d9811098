package com.evtetec.courier

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The app's courier: every event sent goes to the current subscribers of events(). */
class EventCourier : Courier {
    private val events = PublishSubject.create<Any>()

    fun events(): Observable<Any> = events

    override fun send(event: Any) = events.onNext(event)
}
