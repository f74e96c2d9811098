/*
 * Replaces the cards of a group placeholder with the given components, keeping every other field
 * unchanged.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

internal class UpdateWithCardsContent(private val componentData: ComponentData<*>, private val detail: ComponentDetail) :
    (List<ComponentData<*>>) -> ComponentData.Placeholder {
    override fun invoke(components: List<ComponentData<*>>) =
        (componentData as ComponentData.Placeholder).copy(
            detail = (detail as ComponentDetail.Content2.Group).copy(
                cards = components
            )
        )
}
