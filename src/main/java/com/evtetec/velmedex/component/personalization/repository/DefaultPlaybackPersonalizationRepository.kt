/*
 * Answers playback questions for personalization from the shared media player holder. It gives a
 * stream of play or pause events for content ids, and a one-shot check of whether a component's
 * content is the one now playing. The injected constructor turns raw string ids into typed
 * references, so the reference type is whatever the caller supplies.
 */
package com.evtetec.velmedex.component.personalization.repository

import com.evtetec.velmedex.media.player.mediasession.UpdateAwareMediaPlayerInstanceHolder
import com.evtetec.component.personalization.repository.PlaybackPersonalizationRepository
import com.evtetec.extension.rx.RxExtensions
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.PersonalizationState
import com.evtetec.model.core.PlaybackEvent
import com.evtetec.prism.card.ComponentData
import io.reactivex.Observable
import io.reactivex.Single

class DefaultPlaybackPersonalizationRepository(
    private val contentReferenceConstructor: (String) -> ContentReference.Typed<*>,
    private val mediaPlayerInstanceHolder: UpdateAwareMediaPlayerInstanceHolder
) : PlaybackPersonalizationRepository {

    override fun playbackChangeEvents(): Observable<PlaybackEvent> {
        val playbackStatusEvents: Observable<Pair<String, PlaybackStatus>> =
            this.mediaPlayerInstanceHolder.playbackStatusEvents()
        return playbackStatusEvents.map {
            // Only PLAYING becomes Playing, and every other status is reported as Paused. For
            // example, ("ep1", PLAYING) gives Playing for ep1, and any other status for ep1 gives
            // Paused.
            when (it.second) {
                PlaybackStatus.PLAYING -> PlaybackEvent.Playing(
                    contentReferenceConstructor.invoke(it.first)
                )
                else -> PlaybackEvent.Paused(
                    contentReferenceConstructor.invoke(it.first)
                )
            }
        }
    }

    /**
     * The check runs at call time rather than on subscription, and the answer is wrapped as Active
     * or Inactive.
     */
    override fun personalizationState(componentData: ComponentData<*>): Single<PersonalizationState> {

        if(isEpisodePlaying(mediaPlayerInstanceHolder, componentData.detail.id)) {
           return RxExtensions.toSingle(PersonalizationState.Active)
        }

        return RxExtensions.toSingle(PersonalizationState.Inactive)
    }

    private fun isEpisodePlaying(mediaPlayerInstanceHolder: UpdateAwareMediaPlayerInstanceHolder, contentId: String): Boolean {
        // With no current player the answer is false. Otherwise the id must match and the player
        // must be playing, so a matching but paused episode counts as Inactive.
        val (currentId, currentPlayer) = mediaPlayerInstanceHolder.getCurrent() ?: return false
        return currentId == contentId && currentPlayer.isPlaying()
    }
}
