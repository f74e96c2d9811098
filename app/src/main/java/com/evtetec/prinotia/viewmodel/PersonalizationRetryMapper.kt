/*
 * Turns a failed personalization request into two actions: first a state update that puts back the
 * previous state, then a failure that carries the error.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.PersonalizationRequest
import com.evtetec.component.personalization.PersonalizationError
import com.evtetec.prism.card.personalization.Personalization
import io.reactivex.Observable
import io.reactivex.ObservableSource

class PersonalizationRetryMapper(
    private val action: PersonalizationRequest,
    private val previous: Personalization.State<*>
) : (Throwable) -> ObservableSource<PrinoTiaAction> {
    /**
     * Order matters here. The update with previous is emitted before the failure, so consumers see
     * the old state first.
     */
    override fun invoke(throwable: Throwable) = Observable.just(
        PrinoTiaAction.PersonalizationStateUpdate(action, previous),
        PrinoTiaAction.PersonalizationFailure(
            action,
            PersonalizationError.Failure(throwable)
        )
    )
}
