package com.evtetec.extension.rx

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.TimeUnit
import kotlin.math.min

/** Emits [value] on [emitter] unless its subscriber has already gone. */
fun <T : Any> emitValue(emitter: ObservableEmitter<T>, value: T) {
    if (!emitter.isDisposed) emitter.onNext(value)
}

/**
 * Subscribes again after an error: first after [minDelayMillis], each next time after twice the
 * last wait, at most [maxDelayMillis]; an item in between starts the waits over.
 */
fun <T : Any> Observable<T>.retryWithBackoff(minDelayMillis: Long, maxDelayMillis: Long): Observable<T> =
    Observable.defer {
        var delay = minDelayMillis
        doOnNext { delay = minDelayMillis }
            .retryWhen { errors ->
                errors.flatMap {
                    val wait = delay
                    delay = min(delay * 2, maxDelayMillis)
                    Observable.timer(wait, TimeUnit.MILLISECONDS)
                }
            }
    }
