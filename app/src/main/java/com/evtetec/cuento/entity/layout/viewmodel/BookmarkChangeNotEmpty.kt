/*
 * Reports whether a list of bookmark changes holds at least one entry, so an empty batch can be
 * told apart before it is mapped into an update.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.model.core.ContentReference as ContentReference2
import com.evtetec.prism.card.personalization.Bookmark
import com.evtetec.prism.card.personalization.Personalization

internal object BookmarkChangeNotEmpty {
    operator fun invoke(bookmarkChanges: List<Pair<ContentReference2.Typed<*>, Personalization.State<Bookmark>>>) =
            bookmarkChanges.isNotEmpty()
}
