/*
 * Converts a list of bookmark changes into one personalization update that maps each content
 * reference, as a bookmark action, to its new state.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.component.personalization.PersonalizationAction
import com.evtetec.model.core.ContentReference as ContentReference2
import com.evtetec.prism.card.personalization.Personalization

internal object BookmarkChangeMapper {
    operator fun invoke(bookmarkChange: List<Pair<ContentReference2.Typed<*>, Personalization.State<*>>>): EntityLayoutResult =
            EntityLayoutResult.PersonalizationUpdate(
                    bookmarkChange.associate {
                        // When two pairs give equal actions, associate keeps the later state; an
                        // empty list gives an empty map.
                        PersonalizationAction.Bookmark(it.first) to it.second
                    }
            )
}
