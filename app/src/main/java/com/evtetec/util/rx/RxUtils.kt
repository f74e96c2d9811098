package com.evtetec.util.rx

import io.reactivex.Single
import io.reactivex.SingleEmitter

/** Rx sources built from a callback. */
object RxUtils {
    fun <T : Any> createSingle(source: (SingleEmitter<T>) -> Unit): Single<T> = Single.create(source)
}
