package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.ComponentPersonalizationAction
import com.evtetec.prism.card.personalization.Personalization

/**
 * Pairs a fixed action with each new state it produces.
 */
class PersonalizationStateUpdateMapper(private val action: ComponentPersonalizationAction) : (Personalization.Result<*>) -> PrinoTiaAction {
    override fun invoke(newState: Personalization.Result<*>) = PrinoTiaAction.PersonalizationStateUpdate(action, newState)
}
