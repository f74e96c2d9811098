package com.evtetec.mvi

import io.reactivex.Observable

/** Turns each intent of a screen into the stream of actions (results) it causes. */
interface MviProcessor<in I, A> {
    fun dispatchIntent(intent: I): Observable<A>
}
