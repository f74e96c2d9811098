package com.evtetec.media.player

import com.evtetec.media.player.ads.AdsManager
import com.evtetec.media.player.common.Bitrate
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.model.ControlConfiguration
import com.evtetec.media.player.model.VideoPlayerStreamType
import com.evtetec.media.player.tracks.TrackManager
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

// The player as the view-based controls read it.

val MediaPlayer.duration: Int get() = getDuration()
val MediaPlayer.isPlaying: Boolean get() = isPlaying()
val MediaPlayer.trackManager: TrackManager? get() = getTrackManager()
val MediaPlayer.adsManager: AdsManager? get() = getAdsManager()
val MediaPlayer.currentStatus: PlaybackStatus get() = getPlaybackStatus()

/** Status changes, delivered on the main thread. */
val MediaPlayer.statusChanges: Observable<PlaybackStatus>
    get() = playbackStatusObservable().observeOn(AndroidSchedulers.mainThread())

fun MediaPlayer.playbackStatusChanges(): Observable<PlaybackStatus> = statusChanges
fun MediaPlayer.currentStatus(): PlaybackStatus = getPlaybackStatus()
fun MediaPlayer.currentPlaybackStatus(): PlaybackStatus = getPlaybackStatus()
fun MediaPlayer.isBuffering(): Boolean = getPlaybackStatus() == PlaybackStatus.BUFFERING

/** Not yet started, or stopped by an error. */
fun MediaPlayer.isInactive(): Boolean = getPlaybackStatus().let { it == PlaybackStatus.UNKNOWN || it == PlaybackStatus.FAILED }

fun MediaPlayer.hasCaptions(): Boolean = getTrackManager()?.hasSelectableTrack() == true

fun MediaPlayer.setCaptionsEnabled(enabled: Boolean) {
    getTrackManager()?.setCaptionsEnabled(enabled)
}

/** Stream type and control set of the player. */
class PlayerSettings(private val streamType: VideoPlayerStreamType, private val controlConfiguration: ControlConfiguration) {
    fun streamType() = streamType
    fun controlConfiguration() = controlConfiguration
    fun current() = controlConfiguration
}

fun MediaPlayer.playerSettings(): PlayerSettings = PlayerSettings(getUiConfiguration().getStreamType(), getControlConfiguration())
fun MediaPlayer.controlConfigurations(): PlayerSettings = playerSettings()

/** Share of the item that is loaded, in percent, every second. */
fun MediaPlayer.bufferedPercentage(): Observable<Int> = getStreamQuality(Bitrate.TOTAL)
    .map { quality -> if (getDuration() <= 0) 0 else ((currentPosition() + quality.getBufferLength()) * 100 / getDuration()).toInt().coerceIn(0, 100) }
    .observeOn(AndroidSchedulers.mainThread())

val MediaPlayer.secondaryProgress: Observable<Int> get() = bufferedPercentage()

/** Completes once the position has reached the seek target (within a second) or after two seconds. */
fun MediaPlayer.awaitSeek(position: Int): Single<Int> = Observable.interval(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
    .map { currentPosition() }
    .filter { kotlin.math.abs(it - position) < 1000 }
    .firstOrError()
    .timeout(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread(), Single.fromCallable { currentPosition() })

/** Thumbnails under the seek thumb: the streams here carry none. */
fun interface ThumbnailLoader {
    fun load(position: Int)
}

fun MediaPlayer.getThumbnailLoader(): ThumbnailLoader? = null

fun MediaPlayer.volumeChanges(): Observable<Pair<Float, Float>> = getVolumeObservable().observeOn(AndroidSchedulers.mainThread())
fun MediaPlayer.videoSizeChanged(): Observable<Pair<Int, Int>> = getVideoResolutionObservable().observeOn(AndroidSchedulers.mainThread())

/** A new stream for this player (a program change). */
fun MediaPlayer.playerChanges(): Observable<String> = getUrlObservable().observeOn(AndroidSchedulers.mainThread())
