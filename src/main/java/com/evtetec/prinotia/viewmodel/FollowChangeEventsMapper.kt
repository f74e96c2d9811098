/*
 * Folds a batch of follow results into one PersonalizationStateUpdate action, with a Follow action
 * for each content reference as the key.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.ComponentPersonalizationAction
import com.evtetec.model.core.ContentReference2
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.PersonalizationOperation

object FollowChangeEventsMapper : (List<Pair<ContentReference2<*>, Personalization.Result<PersonalizationOperation>>>) -> PrinoTiaAction {
    /**
     * If two pairs give equal Follow keys, associateBy keeps the later one, so [(a, r1), (a, r2)]
     * becomes {Follow(a): r2}. An empty list gives an update with an empty map.
     */
    override fun invoke(followChange: List<Pair<ContentReference2<*>, Personalization.Result<PersonalizationOperation>>>): PrinoTiaAction =
            followChange
                .associateBy({ ComponentPersonalizationAction.Follow(it.first) }, { it.second })
                .let { PrinoTiaAction.PersonalizationStateUpdate(it) }
}
