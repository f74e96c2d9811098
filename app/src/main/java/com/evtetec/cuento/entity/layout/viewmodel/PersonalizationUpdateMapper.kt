/*
 * Turns each new personalization state, of any kind, into an entity layout update tied to the
 * single action given at construction.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.component.personalization.PersonalizationAction
import com.evtetec.prism.card.personalization.Personalization

class PersonalizationUpdateMapper(
        private val action: PersonalizationAction
) {
    operator fun invoke(newState: Personalization.State<*>): EntityLayoutResult =
            EntityLayoutResult.PersonalizationUpdate(action, newState)
}
