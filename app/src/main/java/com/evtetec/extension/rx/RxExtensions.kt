package com.evtetec.extension.rx

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter

/** Emits the value, or fails with NoSuchElementException when there is none. */
fun <T : Any> SingleEmitter<T>.onSuccessOrComplete(value: T?) {
    if (value != null) onSuccess(value) else onError(NoSuchElementException())
}

fun <A, B> Pair<A, B>.toSingle(): Single<Pair<A, B>> = Single.just(this)

/** One value, then completion. */
fun <T : Any> just(value: T): Observable<T> = Observable.just(value)
