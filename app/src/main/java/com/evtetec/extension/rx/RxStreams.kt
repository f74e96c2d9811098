package com.evtetec.extension.rx

import com.evtetec.util.Optional
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/** This value as a one-item Observable. */
fun <T : Any> T.asObservable(): Observable<T> = Observable.just(this)

/** Keeps the value when [predicate] answers true, else completes empty. */
fun <T : Any> Maybe<T>.flatFilter(predicate: (T) -> Single<Boolean>): Maybe<T> =
    flatMap { value -> predicate(value).filter { it }.map { value } }

/** Stays subscribed after the source completes, so a merged stream it is part of doesn't end. */
fun <T : Any> Observable<T>.keepAlive(): Observable<T> = concatWith(Observable.never())

/** Maps each element to a Single, subscribed to all at once, and gathers the results in order. */
fun <T, R : Any> List<T>.mapAndConcatEager(transform: (T) -> Single<R>): Single<List<R>> =
    Observable.fromIterable(this).concatMapEager { transform(it).toObservable() }.toList()

/** The value, or an empty Optional when the Maybe completes empty. */
fun <T : Any> Maybe<T>.toRxElementOptional(): Single<Optional<T>> = map { Optional(it) }.toSingle(Optional(null))
