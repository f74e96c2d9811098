/*
 * Maps the repository's playback events into card personalization states. It emits one
 * reference-and-state pair per event, rather than the lists used for follow and progress changes.
 */
package com.evtetec.component.personalization.repository

import com.evtetec.model.core.Content
import com.evtetec.model.core.PersonalizationState
import com.evtetec.model.core.PlaybackEvent
import com.evtetec.prism.card.personalization.Personalization.State
import com.evtetec.prism.card.personalization.Personalization.State.Loaded
import io.reactivex.Observable

class PlaybackPersonalizationActions(
    private val personalizationRepository: PlaybackPersonalizationRepository
) {
    fun playbackChangeEvents(): Observable<Pair<Content.Reference<*>, State<PersonalizationState>>> {
        // Started and Stopped map to Loaded states of the same name, with no Empty case and no
        // request step, since this only relays events.
        return personalizationRepository.playbackChangeEvents().map { playbackChange ->
            playbackChange.reference to when (playbackChange) {
                is PlaybackEvent.Started -> Loaded<PersonalizationState>(
                    PersonalizationState.Started
                )

                is PlaybackEvent.Stopped -> Loaded<PersonalizationState>(PersonalizationState.Stopped)
            }
        }
    }
}
