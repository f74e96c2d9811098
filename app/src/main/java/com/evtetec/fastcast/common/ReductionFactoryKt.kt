/*
 * Delivers an event to this consumer after a delay, and disposing the returned Disposable before
 * then cancels delivery.
 */
@file:JvmName("ReductionFactoryKt")

package com.evtetec.fastcast.common

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

fun<Event : Any> EventConsumer<Event>.submitEventDelayed(
    delay: TriggerDelay,
    event: Event
): Disposable {
    return Observable.timer(
        delay.duration,
        delay.timeUnit
    ).subscribe({
        accept(event)
    }, {
        accept(event)
    })
}
