package com.evtetec.mvi

import io.reactivex.Observable

/** Turns each intent of a screen into the stream of actions (results) it causes. */
interface MviProcessor<in I, A> {
    fun dispatchIntent(intent: I): Observable<A>
}

/** Folds an action into the screen's next view state. */
interface Reducer<S, in A> {
    fun reduce(viewState: S, action: A): S
}
