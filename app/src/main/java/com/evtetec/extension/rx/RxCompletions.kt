package com.evtetec.extension.rx

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.SingleEmitter

/** Runs [action] once this completes, before completion reaches the subscriber. */
fun Completable.withCompleteAction(action: () -> Unit): Completable = doOnComplete(action)

/** Runs [callback] when this ends, by completion or error. */
fun Completable.withCallback(callback: () -> Unit): Completable = doFinally(callback)

/** [value] once this completes; this's error otherwise. */
fun <T : Any> Completable.asMaybe(value: T): Maybe<T> = andThen(Maybe.just(value))

/** Emitters the Java-style callers reach through an object. */
object RxExtensions2 {
    fun <T : Any> emitSuccess(emitter: SingleEmitter<T>, value: T) = emitter.onSuccess(value)
}
