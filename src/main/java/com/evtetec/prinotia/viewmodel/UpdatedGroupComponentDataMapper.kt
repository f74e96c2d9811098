/*
 * Rebuilds a placeholder group component with its cards replaced by the updated content, keeping
 * every other field of the component and its detail.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

class UpdatedGroupComponentDataMapper(
    private val componentData: ComponentData.PlaceholderComponentData,
    private val detail: ComponentDetail.Content2.Group
) : (List<ComponentData<*>>) -> ComponentData<*> {
    override fun invoke(updatedContent: List<ComponentData<*>>): ComponentData<*> =
        componentData.copy(detail = detail.copy(cards = updatedContent))
}
