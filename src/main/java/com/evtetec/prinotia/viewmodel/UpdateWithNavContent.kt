/*
 * Replaces the components of a nav detail with the given list and puts that detail into a copy of
 * the component.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

internal class UpdateWithNavContent(private val componentData: ComponentData<*>, private val detail: ComponentDetail) :
    (List<ComponentData<*>>) -> ComponentData.Standard {
    override fun invoke(components: List<ComponentData<*>>) =
        (componentData as ComponentData.Standard).copy(
            detail = (detail as ComponentDetail.Standard.Nav).copy(
                components = components
            )
        )
}
