/*
 * Applies a map of personalization keys to values onto one component fixed at construction and
 * returns the component data that withPersonalization produces.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.Personalization

internal class PersonalizedComponentMapper(
        private val component: ComponentData<*>
) {
    operator fun invoke(personalization: Map<Personalization.Key<*>, Personalization.Value<*>>): ComponentData<*> =
            component.withPersonalization(personalization)
}
