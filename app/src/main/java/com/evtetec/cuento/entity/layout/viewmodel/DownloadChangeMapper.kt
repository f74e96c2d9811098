/*
 * Maps one download change, which is a content reference paired with its new state, to a
 * personalization update keyed by a download action for that reference.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.component.personalization.PersonalizationAction
import com.evtetec.model.core.ContentReference as ContentReference2
import com.evtetec.prism.card.personalization.Personalization

internal object DownloadChangeMapper {
    operator fun invoke(downloadChange: Pair<ContentReference2.Typed<*>, Personalization.State<*>>): EntityLayoutResult =
            EntityLayoutResult.PersonalizationUpdate(
                    PersonalizationAction.Download(downloadChange.first),
                    downloadChange.second
            )
}
