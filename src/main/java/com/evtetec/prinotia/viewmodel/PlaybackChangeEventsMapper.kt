/*
 * Turns a single playback result for one content reference into a PersonalizationStateUpdate keyed
 * by a Playback action.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.ComponentPersonalizationAction
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.PersonalizationState
import com.evtetec.prism.card.personalization.Personalization

object PlaybackChangeEventsMapper : (Pair<ContentReference2<*>, Personalization.Result<PersonalizationState>>) -> PrinoTiaAction {
    /**
     * Unlike the follow and progress mappers, this takes one pair instead of a list and uses the
     * two-argument update.
     */
    override fun invoke(playbackChanges: Pair<ContentReference2<*>, Personalization.Result<PersonalizationState>>) =
            PrinoTiaAction.PersonalizationStateUpdate(ComponentPersonalizationAction.Playback(playbackChanges.first), playbackChanges.second)
}
