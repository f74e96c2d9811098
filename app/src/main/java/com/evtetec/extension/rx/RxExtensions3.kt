/*
 * Wraps one value either as a one-item Observable or as a Maybe that emits it and ends.
 */
package com.evtetec.extension.rx

import io.reactivex.Maybe
import io.reactivex.Observable

/** One-value streams for Java-style callers. */
object RxExtensions3 {
    fun <T : Any> observableOf(value: T): Observable<T> = Observable.just(value)

    fun <T : Any> toMaybe(value: T): Maybe<T> = Maybe.just(value)
}
