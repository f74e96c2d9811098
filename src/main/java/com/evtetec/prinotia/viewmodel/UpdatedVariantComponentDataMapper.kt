/*
 * Rebuilds a Variant component by merging each existing option with the updated component at the
 * same position through VariantComponentMerger.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

class UpdatedVariantComponentDataMapper(
    private val componentData: ComponentData.Data,
    private val detail: ComponentDetail.Standard.Variant
) : (List<ComponentData<*>>) -> ComponentData<*> {
    override fun invoke(updated: List<ComponentData<*>>): ComponentData<*> {
        // Extra items in either list are dropped. With 3 old options and 2 updated items, the
        // result has 2 merged options and the third old option is lost.
        val updatedVariants = mutableListOf<ComponentDetail.Standard.Variant.Option>()

        detail.components.iterator().let { oldVariantsIterator ->
            updated.iterator().let { newVariantsIterator ->
                // pair old and new variants up to the length of the shorter list
                while (oldVariantsIterator.hasNext() && newVariantsIterator.hasNext()) {
                    val oldVariant = oldVariantsIterator.next()
                    val newVariant = newVariantsIterator.next()

                    updatedVariants.add(VariantComponentMerger.merge(oldVariant, newVariant))
                }
            }
        }

        // The merged list replaces the detail's components, and every other field keeps its value.
        return componentData.copy(
            detail = detail.copy(
                components = updatedVariants
            )
        )
    }
}
