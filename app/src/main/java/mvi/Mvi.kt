package mvi

import io.reactivex.Observable

/** A result of acting on an intent; the reducer folds it into the view state. */
interface MviResult

/** The state a view renders. */
interface MviViewState

/** Turns each intent into a stream of results. */
interface MviActor<in I, R : MviResult> {
    fun act(intent: I): Observable<R>
}

/** Folds a result into the next view state. */
interface MviReducer<S : MviViewState, in R : MviResult> {
    fun reduce(currentViewState: S, result: R): S
}

/** Picks the one-off effect of a result, given the states before and after it; null for none. */
interface MviSideEffectFactory<in R : MviResult, in S : MviViewState, out E> {
    fun process(result: R, currentViewState: S, nextViewState: S): E?
}
