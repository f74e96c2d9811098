/*
 * Wraps download personalization actions so that forcing a component's download to fail at start
 * can be passed as a single-argument function.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.component.personalization.repository.DownloadPersonalizationActions
import com.evtetec.prism.card.ComponentData

internal class ForceFailToStartDownloadFunction(
        private val actions: DownloadPersonalizationActions
) {
    operator fun invoke(it: ComponentData<*>) = actions.forceFailToStartDownload(it)
}
