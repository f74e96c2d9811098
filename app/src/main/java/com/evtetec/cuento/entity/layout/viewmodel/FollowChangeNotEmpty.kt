/*
 * Reports whether a list of follow changes holds at least one entry; an empty list returns false.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.model.core.ContentReference as ContentReference2
import com.evtetec.prism.card.personalization.Follow
import com.evtetec.prism.card.personalization.Personalization

internal object FollowChangeNotEmpty {
    operator fun invoke(followChanges: List<Pair<ContentReference2.Typed<*>, Personalization.State<Follow>>>) =
            followChanges.isNotEmpty()
}
