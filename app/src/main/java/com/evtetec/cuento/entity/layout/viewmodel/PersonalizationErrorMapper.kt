/*
 * Turns a failed personalization request into two results, emitted in order: an update restoring
 * the action's earlier state, then a failure wrapping the throwable.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.component.personalization.PersonalizationAction
import com.evtetec.prism.card.personalization.Personalization
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Each instance is bound to one action and its prior state, so every call replays the same restore
 * update and only the wrapped throwable differs.
 */
class PersonalizationErrorMapper(
        private val action: PersonalizationAction,
        private val previous: Personalization.State<*>
) {
    /**
     * The update restoring the previous state is listed before the failure that carries throwable.
     */
    operator fun invoke(throwable: Throwable): ObservableSource<out EntityLayoutResult> = Observable.just(
            EntityLayoutResult.PersonalizationUpdate(action, previous),
            EntityLayoutResult.PersonalizationFailed(action, com.evtetec.component.personalization.PersonalizationError.Failure(throwable))
    )
}
