package com.evtetec.extension.rx

import io.reactivex.Maybe
import io.reactivex.Single

fun <T : Any> T.asMaybe(): Maybe<T> = Maybe.just(this)

/** A Single of the value, or null when there is none. */
fun <T : Any> T?.toSingleOrNull(): Single<T>? = this?.let { Single.just(it) }

/** This value as a Single. */
fun Boolean.toSingle(): Single<Boolean> = Single.just(this)
