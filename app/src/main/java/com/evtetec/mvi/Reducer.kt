package com.evtetec.mvi

/** Folds a result into the next view state. */
interface Reducer<R, S> {
    fun reduce(currentViewState: S, result: R): S
}
