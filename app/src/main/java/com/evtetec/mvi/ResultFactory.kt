package com.evtetec.mvi

import io.reactivex.Observable

/**
 * Turns each intent of a screen into the stream of its results. The screens' factories name the
 * one member map or build: an implementation overrides the one it names.
 */
interface ResultFactory<I, R> {
    fun map(intent: I): Observable<R> = build(intent)

    fun build(intent: I): Observable<R> = map(intent)
}
