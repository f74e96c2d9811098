/*
 * Wraps download personalization actions so that deleting a component's download can be passed as
 * a single-argument function of component data.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.component.personalization.repository.DownloadPersonalizationActions
import com.evtetec.prism.card.ComponentData

internal class DeleteDownloadFunction(
        private val actions: DownloadPersonalizationActions
) {
    operator fun invoke(it: ComponentData<*>) = actions.deleteDownload(it)
}
