/*
 * Turns each download state reported for one content reference, fixed at construction, into an
 * entity layout personalization update keyed by an active-download action.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.component.personalization.PersonalizationAction
import com.evtetec.model.core.ContentReference as ContentReference2
import com.evtetec.model.core.DownloadState
import com.evtetec.prism.card.personalization.Personalization

internal class ActiveDownloadUpdatesMapper(
        private val contentReference: ContentReference2.Typed<*>
) {
    /**
     * Every state is wrapped as Loaded here.
     */
    operator fun invoke(downloadState: DownloadState): EntityLayoutResult = EntityLayoutResult.PersonalizationUpdate(
            PersonalizationAction.ActiveDownload(contentReference),
            Personalization.State.Loaded(downloadState)
    )
}
