/*
 * Rebuilds a Flow2 component with its children replaced by the updated list, copying every other
 * field of the component and of its detail.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

class UpdatedFlowComponentDataMapper(
    private val componentData: ComponentData.Data,
    private val detail: ComponentDetail.Standard.Flow2
) : (List<ComponentData<*>>) -> ComponentData<*> {
    override fun invoke(updated: List<ComponentData<*>>): ComponentData<*> =
        componentData.copy(
            detail = detail.copy(
                components = updated
            )
        )
}
