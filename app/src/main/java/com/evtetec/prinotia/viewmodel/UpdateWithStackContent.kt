/*
 * Rebuilds a stack component so that each content entry holds the updated component at the same
 * position, keeping all other fields of the entries and the component.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

internal class UpdateWithStackContent(
    private val detail: ComponentDetail.Standard.Stack,
    private val componentData: ComponentData.Standard<ComponentDetail.Standard.Stack>
) : (List<ComponentData<*>>) -> ComponentData.Standard<ComponentDetail.Standard.Stack> {
    override fun invoke(updatedComponents: List<ComponentData<*>>) =
        componentData.copy(
            detail = detail.copy(
                content = detail.content.mapIndexed { index, content2 ->
                    content2.copy(component = updatedComponents[index])
                }
            )
        )
}
