/*
 * Reports the media player holder's play state as content references, either as a stream or as a
 * one-shot check. The injected function turns player media ids into Keyed references, so one
 * instance reports all media under one content class. The stream reduces states to Playing or
 * Paused, while the one-shot check gives Playing or Idle.
 */
package jb

import co.toSingle
import eh.PlaybackStatusHandler
import io.reactivex.Observable
import jt.MediaPlayerInstanceHolder
import lw.ContentReference
import lw.PlaybackResult
import lw.PlaybackStatus
import sy.ComponentSemantics
import sy.CardComponentData
import `is`.PlayState

//region Playback
class PlaybackStatusProvider(
    private val contentReference: (String) -> ContentReference.Keyed,
    private val mediaPlayerInstanceHolder: MediaPlayerInstanceHolder
) : PlaybackStatusHandler {

    override fun observePlaybackStatus(): Observable<PlaybackResult> {
        return mediaPlayerInstanceHolder.observeCurrent()
            .map { (mediaId, playState) ->
                when (playState) {
                    // Only PLAYING counts as Playing, and every other PlayState value is reported
                    // as Paused.
                    PlayState.PLAYING -> PlaybackResult.Playing(contentReference(mediaId))
                    else -> PlaybackResult.Paused(contentReference(mediaId))
                }
            }
    }

    /**
     * The if is evaluated before toSingle, so the status reflects the moment this method is
     * called, not when the Single is subscribed.
     */
    override fun fetchPlaybackStatus(componentData: CardComponentData) =
        (if (mediaPlayerInstanceHolder.isPlayingContent(ComponentSemantics.idOf(componentData)))
            PlaybackStatus.Playing
        else
            PlaybackStatus.Idle).toSingle()

    // True when the current media has the given id and its player is playing
    fun MediaPlayerInstanceHolder.isPlayingContent(mediaId: String): Boolean {
        // With no current media, this returns false early, so an empty holder makes
        // fetchPlaybackStatus report Idle.
        val (currentId, player) = current() ?: return false
        return currentId == mediaId && player.isPlaying()
    }
}
//endregion
