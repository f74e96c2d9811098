/*
 * Folds a batch of progress results into one PersonalizationStateUpdate action, with a Progress
 * action for each content reference as the key.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.ComponentPersonalizationAction
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.ProgressState
import com.evtetec.prism.card.personalization.Personalization

object ProgressChangeEventsMapper : (List<Pair<ContentReference2<*>, Personalization.Result<ProgressState>>>) -> PrinoTiaAction {
    /**
     * If two pairs give equal Progress keys, associateBy keeps the later result. An empty batch
     * gives an update with an empty map.
     */
    override fun invoke(progressChanges: List<Pair<ContentReference2<*>, Personalization.Result<ProgressState>>>): PrinoTiaAction =
            progressChanges
                .associateBy({ ComponentPersonalizationAction.Progress(it.first) }, { it.second })
                .let { PrinoTiaAction.PersonalizationStateUpdate(it) }
}
