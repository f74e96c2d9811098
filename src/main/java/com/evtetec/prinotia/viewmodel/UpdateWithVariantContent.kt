/*
 * Rebuilds a variant component by merging each of its entries with the updated component at the
 * same position through mergeConditional, keeping all other fields.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

internal class UpdateWithVariantContent(private val componentData: ComponentData<*>, private val detail: ComponentDetail) :
    (List<ComponentData<*>>) -> ComponentData.Standard {
    /**
     * componentData must be Standard and detail a Variant, or the casts throw ClassCastException;
     * for example, 3 variant entries and 2 updated components give 2 merged entries.
     */
    override fun invoke(components: List<ComponentData<*>>) = (componentData as ComponentData.Standard).let {
        it.copy(
            detail = (detail as ComponentDetail.Standard.Variant).let { newDetail ->
                newDetail.copy(
                    // Pairs each variant entry with its updated component; extra items on either side are dropped.
                    components = newDetail.components.zip(components) { first, second ->
                        mergeConditional(first, second)
                    }
                )
            }
        )
    }
}
