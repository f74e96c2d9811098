package com.evtetec.extension.rx

import io.reactivex.Observable
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleEmitter

/** Emits the value, or fails with NoSuchElementException when there is none. */
fun <T : Any> SingleEmitter<T>.onSuccessOrComplete(value: T?) {
    if (value != null) onSuccess(value) else onError(NoSuchElementException())
}

fun <A, B> Pair<A, B>.toSingle(): Single<Pair<A, B>> = Single.just(this)

/** One value, then completion. */
fun <T : Any> just(value: T): Observable<T> = Observable.just(value)

/** Runs [action] on the value and passes the value on once it completes. */
fun <T : Any> Single<T>.flatMapAndIgnore(action: (T) -> Completable): Single<T> =
    flatMap { value -> action(value).andThen(Single.just(value)) }

/** Runs [action] on the value and passes the value on once it completes. */
fun <T : Any> Maybe<T>.flatMapAndIgnore(action: (T) -> Completable): Maybe<T> =
    flatMap { value -> action(value).andThen(Maybe.just(value)) }

/** Keeps [disposable] in [disposables], to be let go with them. */
fun addDisposable(disposables: io.reactivex.disposables.CompositeDisposable, disposable: io.reactivex.disposables.Disposable): Boolean =
    disposables.add(disposable)

/** The value, or an IllegalStateException with [lazyMessage] when it fails [predicate]. */
fun <T : Any> Single<T>.check(predicate: (T) -> Boolean, lazyMessage: () -> String): Single<T> =
    flatMap { if (predicate(it)) Single.just(it) else Single.error(IllegalStateException(lazyMessage())) }
