/*
 * Declares the contract that controls and screens work against. Every member but
 * getControlConfiguration is abstract, and the extension functions in this package build on these
 * calls. MediaPlayerViews lets a view set bind to a player through attach.
 */
package com.evtetec.media.player

import android.view.SurfaceHolder
import android.view.View
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Severity
import com.evtetec.media.player.ads.AdsManager
import com.evtetec.media.player.audio.AudioFocusMode
import com.evtetec.media.player.common.Bitrate
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.common.model.StreamQuality
import com.evtetec.media.player.model.ControlConfiguration
import com.evtetec.media.player.model.UiConfiguration
import com.evtetec.media.player.model.VideoPlayerStreamType
import com.evtetec.media.player.thumbnail.ThumbnailManager
import com.evtetec.media.player.tracks.TrackManager
import com.evtetec.media.plugin.AnalyticsPlugin
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/** One playing media item: transport, volume, tracks, ads and the event streams screens and controls read. */
interface MediaPlayer {
    var audioFocusMode: AudioFocusMode

    fun prepare(startPosition: Int): Single<MediaPlayer>
    fun start()
    fun pause()
    fun stop()
    fun replay()
    fun release()
    fun isPlaying(): Boolean
    fun isMuted(): Boolean
    fun seekTo(millis: Int)
    /**
     * Returns a Completable, so a caller can chain work after the seek; seekTo returns nothing.
     */
    fun seekAsync(millis: Int): Completable
    fun setVolume(leftVolume: Float, rightVolume: Float)
    fun setLooping(isLooping: Boolean)
    fun setCropEnabled(enableCrop: Boolean)
    fun setSurfaceHolder(surfaceHolder: SurfaceHolder)
    fun setVideoView(videoView: View)
    fun getDuration(): Int
    /**
     * Returned as an Int in the unit asked for; currentPosition() in the extensions asks for
     * milliseconds.
     */
    fun getCurrentPositionIn(timeUnit: TimeUnit): Int
    fun getPlaybackStatus(): PlaybackStatus
    fun getUiConfiguration(): UiConfiguration
    /**
     * By default a LIVE stream type gets the LINEAR control set and every other type gets ALL;
     * implementations may override this.
     */
    fun getControlConfiguration(): ControlConfiguration =
        if (getUiConfiguration().getStreamType() == VideoPlayerStreamType.LIVE) ControlConfiguration.LINEAR else ControlConfiguration.ALL
    fun getAdsManager(): AdsManager?
    fun getTrackManager(): TrackManager?
    fun hasTracks(): Boolean
    fun setTracksEnabled(enabled: Boolean)
    fun getThumbnailManager(): ThumbnailManager
    fun getAnalyticsPlugins(): List<AnalyticsPlugin>
    /**
     * prepareSeek() in the extensions calls this with 0.
     */
    fun notifyRewind(millis: Int)
    fun notifyFastForward(millis: Int)
    fun getStreamQuality(bitrate: Bitrate): Observable<StreamQuality>

    fun playbackStatusObservable(): Observable<PlaybackStatus>
    fun completionObservable(): Observable<MediaPlayer>
    /**
     * Takes a severity; playerErrors() in the extensions passes FAILURE.
     */
    fun errorObservable(severity: Severity): Observable<MediaException>
    /**
     * The caller sets the rate; progressUpdates() in the extensions asks for once a second.
     */
    fun positionUpdatedObservable(updateFrequency: Long, timeUnit: TimeUnit): Observable<Int>
    fun getPositionObservable(): Observable<Int>
    fun getVolumeObservable(): Observable<Pair<Float, Float>>
    fun getVideoResolutionObservable(): Observable<Pair<Int, Int>>
    fun getUrlObservable(): Observable<String>
    fun getStringObservable(): Observable<String>
}

/** The views a player renders into. */
interface MediaPlayerViews {
    fun attach(mediaPlayer: MediaPlayer)
}
