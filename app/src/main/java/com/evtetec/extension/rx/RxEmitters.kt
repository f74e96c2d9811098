package com.evtetec.extension.rx

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.MaybeEmitter
import io.reactivex.ObservableEmitter

/** Emits [value] unless the subscriber has already gone. */
fun <T : Any> ObservableEmitter<T>.onNextSafely(value: T) {
    if (!isDisposed) onNext(value)
}

/** Subscribes to every Completable at once; completes when all have. */
fun <T> Collection<T>.consumeParallel(consume: (T) -> Completable): Completable =
    Completable.merge(map(consume))

/** Holds the items back, in order, until [signal] completes; then lets them and all later ones through. */
fun <T : Any> Flowable<T>.bufferUntil(signal: Completable): Flowable<T> = Flowable.defer {
    val done = signal.cache()
    concatMap { item -> done.andThen(Flowable.just(item)) }
}

/** Signals to a Maybe's subscriber unless it has already gone. */
object RxEmitters {
    fun <T : Any> next(emitter: MaybeEmitter<T>, value: T) {
        if (!emitter.isDisposed) emitter.onSuccess(value)
    }

    fun complete(emitter: MaybeEmitter<*>) {
        if (!emitter.isDisposed) emitter.onComplete()
    }

    fun error(emitter: MaybeEmitter<*>, error: Throwable) {
        if (!emitter.isDisposed) emitter.onError(error)
    }
}
