package com.evtetec.velmedex.media.player.mediasession

import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.mediasession.MediaPlayerInstanceHolder
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

class UpdateAwareMediaPlayerInstanceHolder : MediaPlayerInstanceHolder() {
    private val mediaPlayerRelay = BehaviorRelay.create<Pair<String, MediaPlayer?>>()

    /**
     * Every player handed out here is also pushed to the relay, so status events only follow
     * players once this observable has a subscriber.
     */
    override fun observe(): Observable<Pair<String, MediaPlayer>> = super.observe()
        .doOnNext { mediaPlayerRelay.accept(it) }

    // An entry without a player marks that no player is active anymore.
    override fun onReset() {
        mediaPlayerRelay.accept("" to null)
    }

    /**
     * Reset entries end the current player's stream and emit nothing. Each player's stream starts with its current status, so
     * subscribers get a value before any change.
     */
    fun playbackStatusEvents(): Observable<Pair<String, PlaybackStatus>> = mediaPlayerRelay
        .switchMap { (mediaId, mediaPlayer) ->
            if (mediaPlayer == null) {
                Observable.empty<Pair<String, PlaybackStatus>>()
            } else {
                mediaPlayer.playbackStatusObservable()
                    .map { mediaId to it }
                    .startWith(mediaId to mediaPlayer.getPlaybackStatus())
            }
        }
}
