package com.evtetec.throwable

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/** A Maybe that fails with an IllegalStateException of [message]. */
fun <T> maybeError(message: String): Maybe<T> = Maybe.error(IllegalStateException(message))

/** Streams that fail with an IllegalStateException of a message. */
object ErrorFactory {
    fun completableError(message: String): Completable = Completable.error(IllegalStateException(message))

    fun <T> singleError(message: String): Single<T> = Single.error(IllegalStateException(message))
}

/** An Observable that fails with an IllegalStateException. */
fun <T> errorObservable(): Observable<T> = Observable.error(IllegalStateException())
