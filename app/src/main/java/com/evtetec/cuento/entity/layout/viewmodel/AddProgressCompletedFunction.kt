/*
 * Wraps progress personalization actions so that marking a component's progress completed can be
 * passed around as a single-argument function of component data.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.component.personalization.repository.ProgressPersonalizationActions
import com.evtetec.prism.card.ComponentData

internal class AddProgressCompletedFunction(
        private val actions: ProgressPersonalizationActions
) {
    operator fun invoke(it: ComponentData<*>) = actions.addProgressCompleted(it)
}
