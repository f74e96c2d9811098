/*
 * Pairs each new personalization state with the request it answers, giving a
 * PersonalizationStateUpdate action for the stream.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.PersonalizationRequest
import com.evtetec.prism.card.personalization.Personalization

class PersonalizationStateUpdateMapper(private val action: PersonalizationRequest) : (Personalization.State<*>) -> PrinoTiaAction {
    override fun invoke(newState: Personalization.State<*>) = PrinoTiaAction.PersonalizationStateUpdate(action, newState)
}
