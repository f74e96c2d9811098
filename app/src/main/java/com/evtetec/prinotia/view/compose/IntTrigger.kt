package com.evtetec.prinotia.view.compose

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.subjects.PublishSubject

/**
 * The numbers the feed view fires: [trigger] with a value gives that value, [trigger] alone the
 * next of its own count, so each such call differs from the one before.
 */
class IntTrigger : Observable<Int>() {
    private val values = PublishSubject.create<Int>()
    private var count = 0

    fun trigger() = values.onNext(count++)

    fun trigger(value: Int) = values.onNext(value)

    override fun subscribeActual(observer: Observer<in Int>) = values.subscribe(observer)
}
