/*
 * Follows whether a live stream is showing program or ad content, using heartbeat and transition
 * metadata frames from the Walkman player, and turns each change of current content into ad and
 * ad-break events. Parsed frames go through handleHeartbeats or handleTransition into
 * setCurrentContent, which publishes an (old, new) pair on adEvents; the public ad observables
 * filter and map that one stream. Two one-shot timers watch for silence: a 15-second timer before
 * any heartbeat state, and a 10-second check afterwards that declares a commercial after 20
 * seconds without a heartbeat. Pausing and stalling cancel the active timer, and playing or the
 * end of a stall restarts it. The mutable state is guarded by this object's monitor, initialize
 * must run before any events flow, and release tears everything down.
 */
package com.evtetec.media.player.ads.heartbeats

import android.view.View
import android.view.ViewGroup
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.ads.AdBreak
import com.evtetec.media.player.ads.AdInfo
import com.evtetec.media.player.ads.AdsConfig
import com.evtetec.media.player.ads.AdsHelper
import com.evtetec.media.player.ads.AdsManager
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.common.event.StallingEvent
import com.evtetec.media.walkman.Walkman
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.util.concurrent.TimeUnit

class EspnHeartbeatsAdsManager(
    private val walkman: Walkman
) : AdsManager {

    private val disposables = CompositeDisposable()
    /**
     * Each emission is (previous content, new content); the previous value is null on the first
     * change after construction or release.
     */
    private val adEvents = PublishSubject.create<Pair<ContentInfo?, ContentInfo>>()
    /**
     * Lazy, so Moshi and both adapters are built only when the first matching frame arrives.
     */
    private val moshi = lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
    private val transitionAdapter = lazy { moshi.value.adapter(Transition::class.java) }
    @OptIn(ExperimentalStdlibApi::class)
    private val heartbeatAdapter = lazy {
        moshi.value.adapter<List<ContentInfo>>()
    }
    private var enabled = true
    private val config = AdsConfig.Default

    private var initialHeartbeatTimer: io.reactivex.disposables.Disposable? = null
    private var heartbeatTimer: io.reactivex.disposables.Disposable? = null
    /**
     * Selects which timer cancelActiveTimer and resumeTimers act on; once set to true it only
     * returns to false in release.
     */
    private var heartbeatActive = false
    private var currentContent: ContentInfo? = null
    /**
     * Wall-clock milliseconds of the last heartbeat, or of the end of a stall during a program,
     * read by onHeartbeatTick.
     */
    private var lastHeartbeatTime: Long? = null
    private var playing = false

    private fun currentPositionSeconds(): Int = walkman.currentPosition().seconds().toInt()

    @Synchronized
    private fun handleHeartbeats(heartbeats: List<ContentInfo>) {
        lastHeartbeatTime = System.currentTimeMillis()
        disposeInitialHeartbeatTimer()
        markHeartbeatActive()

        // For example, a list [PROGRAM, COMMERCIAL] takes this branch, the first entry with isAd
        // becomes current, and the heartbeat timer is not restarted, so no timeout runs during
        // ads; if no entry has isAd, currentContent becomes null without an event.
        val slateOrCommercial = heartbeats.firstOrNull { heartbeat ->
            heartbeat.type == ContentType.SLATE || heartbeat.type == ContentType.COMMERCIAL
        }
        if (slateOrCommercial != null) {
            setCurrentContent(heartbeats.firstOrNull { it.isAd })
        } else {
            // A list without a PROGRAM entry leaves currentContent null without an event.
            setCurrentContent(heartbeats.firstOrNull { it.type == ContentType.PROGRAM })
            startHeartbeatTimer()
        }
    }

    private fun markHeartbeatActive() {
        if (heartbeatActive.not()) heartbeatActive = true
    }

    @Synchronized
    private fun cancelActiveTimer() {
        // Only one timer matters at a time, and heartbeatActive tells which one.
        if (heartbeatActive) disposeHeartbeatTimer() else disposeInitialHeartbeatTimer()
    }

    @Synchronized
    private fun resumeTimers() {
        when {
            heartbeatActive -> startHeartbeatTimer()
            else -> startInitialHeartbeatTimer()
        }
    }

    @Synchronized
    private fun onHeartbeatTick() {
        val lastHeartbeat = lastHeartbeatTime
        // No heartbeat has been seen yet, for example after a PROGRAM transition, so there is
        // nothing to compare and the check is simply rescheduled.
        if (lastHeartbeat == null) {
            startHeartbeatTimer()
        } else {
            // Example: with the last heartbeat 25 s ago, 25000 > 20000, so the content becomes a
            // bare COMMERCIAL and the timer is not rescheduled; checks resume only when a
            // heartbeat, transition, play or stall end restarts the timer.
            val threshold = System.currentTimeMillis() - lastHeartbeat

            // No heartbeat for too long: treat the stream as being in a commercial
            when {
                threshold > HEARTBEAT_TIMEOUT_MILLIS -> setCurrentContent(
                    ContentInfo(
                        type = ContentType.COMMERCIAL
                    )
                )
                else -> startHeartbeatTimer()
            }
        }
    }

    @Synchronized
    private fun onStallingStarted() {
        cancelActiveTimer()
    }

    @Synchronized
    private fun onStallingEnded() {
        // Resetting the clock here keeps the stall's length from counting as heartbeat silence; in
        // every other case the 15-second timer runs, which only acts while heartbeatActive is
        // still false.
        if (heartbeatActive && currentContent?.type == ContentType.PROGRAM) {
            lastHeartbeatTime = System.currentTimeMillis()
            startHeartbeatTimer()
        } else {
            startInitialHeartbeatTimer()
        }
    }

    @Synchronized
    private fun handleTransition(transition: Transition) {
        when (transition.content.type) {
            ContentType.PROGRAM -> {
                markHeartbeatActive()
                startHeartbeatTimer()
            }
            else -> {
                // On leaving non-ad content, both timers stop so a timeout cannot replace the ad,
                // and heartbeatActive keeps the initial timer from acting; a null currentContent
                // skips this block.
                if (currentContent?.isAd == false) {
                    heartbeatActive = true
                    disposeInitialHeartbeatTimer()
                    disposeHeartbeatTimer()
                }
            }
        }
        setCurrentContent(transition.content)
    }

    private fun startInitialHeartbeatTimer() {
        // Disposing first makes repeated calls restart the timer instead of stacking timers.
        disposeInitialHeartbeatTimer()
        initialHeartbeatTimer = Observable.timer(
            INITIAL_HEARTBEAT_DELAY_SECONDS,
            TimeUnit.SECONDS
        ).subscribe {
            // The timer fires on RxJava's computation scheduler, so it takes the same monitor as
            // the @Synchronized methods.
            synchronized(this) {
                if (heartbeatActive.not()) {
                    heartbeatActive = true
                    setCurrentContent(ContentInfo(type = ContentType.COMMERCIAL))
                }
            }
        }
    }

    private fun startHeartbeatTimer() {
        disposeHeartbeatTimer()
        heartbeatTimer = (Observable.timer(
            HEARTBEAT_DELAY_SECONDS,
            TimeUnit.SECONDS
        )).subscribe { onHeartbeatTick() }
    }

    private fun disposeInitialHeartbeatTimer() {
        initialHeartbeatTimer?.dispose()
    }

    private fun disposeHeartbeatTimer() {
        heartbeatTimer?.dispose()
    }

    override fun initialize() {
        observePrivFrameInfo()
        observePlaybackStatus()
        observeStallingEvents()
    }
    /**
     * There are no positional ad breaks, so every position maps to -1.
     */
    override fun adBreakIndexForContentPosition(contentPosition: Int) = -1

    override fun isPlayingAd() = currentContent?.isAd == true

    /**
     * A break ends when an ad is followed by non-ad content.
     */
    override fun adBreakCompletedObservable() = adEvents.filter { it.first != null && it.first!!.isAd && !it.second.isAd }.map { AdBreak() }

    /**
     * A break starts when non-ad or absent content is followed by an ad, so two ads in a row start
     * only one break.
     */
    override fun adBreakStartedObservable() = adEvents.filter { it.first?.isAd != true && it.second.isAd }.map { AdBreak() }

    override fun onPositionChanged(position: Int) = AdsHelper.onPositionChanged(this, position)
    /**
     * Fires for every new ad, including one that directly follows another ad.
     */
    override fun adStartedObservable() = adEvents.filter { it.second.isAd && it.second != it.first }.map { it.second.toAdInfo(currentPositionSeconds()) }

    override fun adsConfig(): AdsConfig = config

    override fun adBreakProgressObservable(): Observable<Pair<AdBreak, Int>> = Observable.empty()

    override fun adBreakMarkers(contentDuration: Int): List<Pair<Int, Boolean>>? = null

    override fun currentAd() = when {
        currentContent != null && currentContent?.isAd == true -> currentContent?.toAdInfo(
            currentPositionSeconds()
        )
        else -> null
    }

    override fun adProgressObservable(): Observable<Pair<AdInfo, Int>> = Observable.empty()

    override fun preparePlayer(absolutePosition: Int, mediaPlayer: MediaPlayer) = Single.just(mediaPlayer)

    /**
     * Emits the ad being left, whether the next content is another ad or not.
     */
    override fun adCompletedObservable(): Observable<AdInfo> = adEvents.filter { (old, new) ->
        old != null && old.isAd && new != old
    }.map { (old, _) -> old?.toAdInfo( currentPositionSeconds()) }

    override fun attachViews(group: ViewGroup, vararg views: View) = AdsHelper.attachViews(this, group, views)

    override fun eventsObservable(): Observable<Unit> = AdsHelper.eventsObservable(this)

    override fun isPlaying() = playing

    override fun adsCompletedObservable(): Observable<Unit> = Observable.empty()

    override fun release() {
        // A disposed CompositeDisposable also disposes anything added to it later, so calling
        // initialize again would not resubscribe.
        disposables.dispose()
        disposeInitialHeartbeatTimer()
        disposeHeartbeatTimer()
        // Passing null clears the current content without emitting an event.
        setCurrentContent(null)
        lastHeartbeatTime = null
        heartbeatActive = false
    }

    override fun adBreakIndexForAbsolutePosition(absolutePosition: Int, timeUnit: TimeUnit) = -1

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun start() {
        AdsHelper.start(this)
    }

    private fun observePlaybackStatus() = walkman.playbackStatusObservable()
        .observeOn(Schedulers.a())
        .subscribe { status ->
            if (status == PlaybackStatus.PLAYING) resumeTimers()
            // PLAYING resumes whichever timer heartbeatActive selects, and PAUSED stops it;
            // lastHeartbeatTime is not reset, so the first tick after a long pause can already
            // exceed the timeout.
            if (status == PlaybackStatus.PAUSED) cancelActiveTimer()

        }.let { disposables.add(it) }

    private fun observeStallingEvents() = walkman.stallingObservable()
        .observeOn(Schedulers.a())
        .subscribe { event ->
            if (event == StallingEvent.STARTED) onStallingStarted()
            if (event == StallingEvent.ENDED) onStallingEnded()
        }
        .let { disposables.add(it) }

    @Synchronized
    private fun setCurrentContent(value: ContentInfo?) {
        // Only a non-null value that differs by equals from the current one emits, so repeated
        // identical heartbeats stay silent.
        if (value != null && value != currentContent) {
            adEvents.onNext(currentContent to value)
        }
        currentContent = value
    }

    private fun observePrivFrameInfo() = walkman.privFrameObservable()
        .observeOn(Schedulers.a())
        .subscribe { info ->
            try {
                // The frame bytes are decoded as UTF-8 JSON; a null parse result skips the frame,
                // and frames from other owners are ignored.
                when (info.owner) {
                    "com.espn.authnet.heartbeat" -> { heartbeatAdapter.value.fromJson(info.data.decodeToString())?.let { heartbeats ->
                        handleHeartbeats(heartbeats)
                    } ?: return@subscribe }
                    "com.espn.authnet.transition" -> { transitionAdapter.value.fromJson(info.data.decodeToString())?.let { transition ->
                        handleTransition(transition)
                    } ?: return@subscribe}
                }
            } catch (e: JsonDataException) {
                // Frames that cannot be parsed are skipped.
            } catch (e: IOException) {
                // Frames that cannot be parsed are skipped.
            }
        }.let(disposables::add)

    private companion object {
        // The check runs every 10 s, the initial wait is 15 s, and silence counts as a commercial
        // after 20 s.
        private const val HEARTBEAT_DELAY_SECONDS = 10L
        private const val INITIAL_HEARTBEAT_DELAY_SECONDS = 15L
        private const val HEARTBEAT_TIMEOUT_MILLIS = 20_000L
    }
}
