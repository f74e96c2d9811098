/*
 * Describes the stream player the core drives. It is configured with setConfiguration, prepared
 * with a Single, controlled with start, pause, seek and the like, and observed through Rx streams
 * for errors, position, stalls, status, quality and tracks. The default methods events,
 * currentPosition and seek only delegate to metadataObservable, getCurrentPosition and seekTo.
 * Position, WalkmanConfiguration and PrivFrameData are plain value holders. WalkmanFactory builds
 * one walkman for each playback URL.
 */
package com.evtetec.media.walkman

import android.view.SurfaceHolder
import android.view.View
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.player.common.Bitrate
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.common.event.StallingEvent
import com.evtetec.media.player.common.model.ContentMetadata
import com.evtetec.media.player.common.model.StreamQuality
import com.evtetec.media.player.common.model.Track
import com.evtetec.media.player.common.model.TrackRole
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/** What the player core asks of the stream player (the ExoPlayer wrapper implements it). */
interface Walkman {
    fun setConfiguration(configuration: WalkmanConfiguration)
    /**
     * The result is a Single, so callers subscribe to it and are told through it when preparation
     * succeeds or fails.
     */
    fun prepare(startPosition: Int): Single<Walkman>
    fun start()
    fun pause()
    fun stop()
    fun release()
    fun isPlaying(): Boolean
    fun seekTo(millis: Int)
    fun seekToAsync(millis: Int): Single<Walkman>
    fun seekToDefaultPosition()
    fun setVolume(leftVolume: Float, rightVolume: Float)
    fun setLooping(isLooping: Boolean)
    fun setCropEnabled(enableCrop: Boolean)
    fun setSurfaceHolder(surfaceHolder: SurfaceHolder)
    fun setVideoView(videoView: View)
    fun getDuration(): Int
    /**
     * Defaults to milliseconds. Other units go through the TimeUnit passed in.
     */
    fun getCurrentPosition(timeUnit: TimeUnit = TimeUnit.MILLISECONDS): Int

    fun getErrorObservable(): Observable<MediaException>
    fun getPositionObservable(): Observable<Int>
    fun getStallingObservable(): Observable<StallingEvent>
    fun getCompletionObservable(): Observable<Unit>
    fun getPlaybackStatusObservable(): Observable<PlaybackStatus>
    fun getVideoResolutionObservable(): Observable<Pair<Int, Int>>
    fun getPrivFrameObservable(): Observable<PrivFrameData>
    val metadataObservable: Observable<ContentMetadata>
    /** The stream's events as they come (its metadata). */
    fun events(): Observable<ContentMetadata> = metadataObservable
    /**
     * Uses the default millisecond unit, so Position.value() is in milliseconds.
     */
    fun currentPosition(): Position = Position(getCurrentPosition())
    fun seek(millis: Int) = seekTo(millis)

    fun getBitrateObservable(bitrate: Bitrate): Observable<Long>
    fun getAverageBitrateObservable(bitrate: Bitrate): Observable<Long>
    fun getDroppedFramesObservable(): Observable<Int>
    fun getBufferLengthObservable(): Observable<Long>
    fun getFrameRateObservable(): Observable<Float>
    fun getStreamQuality(): StreamQuality

    fun getAudioTracks(): List<Track.AudioTrack>
    fun getTextTracks(): List<Track.TextTrack>
    fun getActiveAudioTrackIndex(): Int
    fun getActiveTextTrackIndex(): Int
    /**
     * The defaults give no role preference and no captions-only restriction, so only the language
     * needs passing.
     */
    fun selectTextTrack(language: String?, roles: Set<TrackRole> = emptySet(), captionsOnly: Boolean = false)
    fun selectAudioTrack(language: String, roles: Set<TrackRole> = emptySet())
    fun trackChanges(): Observable<Unit>
}

/** A position in the stream. */
class Position(private val millis: Int) {
    /** In ms. */
    fun value(): Int = millis
}

/** The stream a walkman plays and how. */
data class WalkmanConfiguration(val url: String, val isLive: Boolean, val textTrackUrls: List<String> = emptyList())

/** An ID3 PRIV frame of the stream: its owner and payload. */
class PrivFrameData(private val owner: String, private val data: ByteArray) {
    /**
     * Returns the owner given at construction.
     */
    fun getOwner(): String = owner
    /**
     * Returns the array held by this frame, not a copy, so a caller that changes it changes the
     * frame.
     */
    fun getData(): ByteArray = data
}

/** Builds the walkman for a playback URL. */
fun interface WalkmanFactory {
    /**
     * Called once per playback URL. Each call is expected to give its own walkman.
     */
    fun create(url: String): Walkman
}
