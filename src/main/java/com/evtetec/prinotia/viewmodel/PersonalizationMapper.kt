/*
 * Holds one component so that a personalization map received later is applied to it with
 * applyPersonalization, returning the result.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData

internal class PersonalizationMapper(private val componentData: ComponentData<*>) : (Map<*, *>) -> ComponentData<*> {
    override fun invoke(personalization: Map<*, *>) = applyPersonalization(componentData, personalization)
}
