package com.evtetec.media.player

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Severity
import com.evtetec.media.player.common.Bitrate
import com.evtetec.media.player.common.model.StreamQuality
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/** The content position in milliseconds. */
fun MediaPlayer.currentPosition(): Int = getCurrentPositionIn(TimeUnit.MILLISECONDS)

fun MediaPlayer.currentPositionMs(): Int = currentPosition()

/** Stream quality of the whole stream, as it changes. */
fun MediaPlayer.streamQualityUpdates(): Observable<StreamQuality> = getStreamQuality(Bitrate.TOTAL).distinctUntilChanged()

/** Position once a second while it changes. */
fun MediaPlayer.progressUpdates(): Observable<Int> = positionUpdatedObservable(1, TimeUnit.SECONDS)

/** The position (ms) every half second while it changes, on the main thread. */
fun MediaPlayer.observeProgress(): Observable<Int> =
    Observable.interval(0, 500, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .map { currentPosition() }.distinctUntilChanged()

fun MediaPlayer.seekTo(millis: Long) = seekTo(millis.toInt())

/** Errors a screen shows (failures only). */
fun MediaPlayer.playerErrors(): Observable<MediaException> = errorObservable(Severity.FAILURE)

/** Starts playback, from the beginning once it has ended. */
fun MediaPlayer.startPlayback() {
    if (getPlaybackStatus() == com.evtetec.media.player.common.event.PlaybackStatus.ENDED) replay() else start()
}

/** Readies a seek by the user: plugins hear of it as a rewind of nothing yet. */
fun MediaPlayer.prepareSeek() = notifyRewind(0)
