package com.evtetec.mvi

import io.reactivex.Observable
import mvi.MviActor
import mvi.MviResult

/** Turns each intent into its results: the actor of a store. */
interface ResultFactory<I, R : MviResult> : MviActor<I, R> {
    fun build(intent: I): Observable<R>

    override fun act(intent: I): Observable<R> = build(intent)
}
