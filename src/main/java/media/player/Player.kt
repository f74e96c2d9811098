/*
 * Defines the contract for a media player. Imperative calls drive playback, seeking, volume,
 * panning, looping and the output surface. Rx streams report errors, state, progress, buffering,
 * seekability, ad breaks, quality and position. Only stop and debugInfoObservable have default
 * bodies, so implementations may leave them out.
 */
package media.player

import ads.AdsManager
import android.view.SurfaceHolder
import android.view.View
import audio.AudioFocusMode
import errors.ErrorType
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import playback.PlaybackState
import quality.QualityUnit
import render.Renderer
import stream.StreamInfo
import tracking.Tracker

internal interface Player {
    fun isReady(): Boolean

    fun setAutoPlay(autoPlay: Boolean)

    fun attachView(view: View)

    fun setSurface(holder: SurfaceHolder)

    fun setPlaybackSpeed(speed: Int)

    fun release()

    val isPlaying: Boolean

    fun isBuffering(): Boolean

    val playbackState: PlaybackState

    /**
     * Defaults to milliseconds; the seek helpers in PlayerKt add and subtract millisecond offsets
     * against this value.
     */
    fun currentPosition(timeUnit: TimeUnit = TimeUnit.MILLISECONDS): Int

    fun start()

    fun pause()

    fun replay()

    /**
     * The default is a no-op, so stop can be called on any implementation.
     */
    fun stop() {}

    fun getDuration(): Int

    fun seekAsync(index: Int): Completable

    /**
     * The default index is taken from currentPosition() at call time, so seekStarted() marks a
     * non-user seek from where playback is now.
     */
    fun seekStarted(index: Int = currentPosition(), fromUser: Boolean = false)

    fun loadSegment(index: Int): Single<*>

    fun setPosition(index: Int)

    fun setVolume(index: Int)

    fun setPanning(left: Float, right: Float)

    fun setMuted(muted: Boolean)

    fun setLooping(shouldLoop: Boolean)

    val streamType: StreamInfo
    val adsManager: AdsManager

    fun addListener(store: AudioFocusMode)

    fun setHeaders(headers: Map<String, String>)

    fun errorObservable(failure: ErrorType = ErrorType.FAILURE): Observable<Exception?>

    fun stateObservable(): Observable<Integer>

    fun progressObservable(): Observable<Long>

    fun eventObservable(): Observable<List<Any?>>

    fun streamQualityObservable(quality: QualityUnit = QualityUnit.KBPS): Observable<*>

    /**
     * Emits nothing unless an implementation provides debug info.
     */
    fun debugInfoObservable(
        interval: Long = 1000L,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS
    ): Observable<String> = Observable.empty()


    val renderer: Renderer
    fun getTracker(): Tracker?

    fun bufferedObservable(interval: Long, timeUnit: TimeUnit): Observable<Boolean>

    fun observeBuffering(): Observable<Boolean>

    fun seekableObservable(): Observable<Boolean>

    fun adBreakObservable(): Observable<*>

    val tracks: List<*>

    /**
     * The return is nullable, so callers must handle an implementation that gives no position
     * stream; polling defaults to every 200 ms.
     */
    fun positionUpdatedObservable(
        pollInterval: Long = 200L,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS
    ): Observable<Float>?

    companion object
}
