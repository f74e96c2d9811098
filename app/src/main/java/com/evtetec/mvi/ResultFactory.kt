package com.evtetec.mvi

import io.reactivex.Observable

/** Turns each intent of a screen into the stream of its results. */
interface ResultFactory<I, R> {
    fun map(intent: I): Observable<R>
}
