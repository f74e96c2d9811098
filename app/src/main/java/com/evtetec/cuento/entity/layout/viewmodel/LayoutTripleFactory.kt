/*
 * Pairs component data with the type and collections of a fixed layout, building the triple that
 * ResultInitializer consumes.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.model.entity.layout.Layout
import com.evtetec.prism.card.ComponentData

internal class LayoutTripleFactory(
        private val layout: Layout
) {
    operator fun invoke(it: ComponentData<*>) =
            Triple(layout.type, it, layout.collections)
}
