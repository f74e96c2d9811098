/*
 * Rebuilds a Nav component with its children replaced by the updated list, keeping every other
 * field of the component and of its detail.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

class UpdatedNodeComponentDataMapper(
    private val componentData: ComponentData.Data,
    private val detail: ComponentDetail.Standard.Nav
) : (List<ComponentData<*>>) -> ComponentData<*> {
    override fun invoke(updated: List<ComponentData<*>>): ComponentData<*> =
        componentData.copy(
            detail = detail.copy(
                components = updated
            )
        )
}
