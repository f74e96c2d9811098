/*
 * Wraps a walkman playback engine behind the MediaPlayer interface, adding audio focus handling,
 * ad-aware position mapping and the fan-out of playback events to a list of plugins. Construction
 * wires the program change, error, playback status, ad error and audio focus streams into one
 * CompositeDisposable. The position, stalling, completion, stream quality, resolution and ad-event
 * subscriptions are only created once prepare() succeeds. Muted state, resume strategy and cached
 * playback status are instance state shared by the volume, focus and start paths. release()
 * completes releaseSubject and then disposes the composite, and RxJava disposes at once anything
 * later added to a disposed composite.
 */
package com.evtetec.media.player.base

import android.view.SurfaceHolder
import android.view.View
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Severity
import com.evtetec.media.player.currentPosition
import com.evtetec.media.player.streamQualityUpdates
import com.evtetec.media.player.ads.AdsManager
import com.evtetec.media.player.audio.AudioFocusEvent
import com.evtetec.media.player.audio.AudioFocusManager
import com.evtetec.media.player.audio.AudioFocusMode
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.base.model.PlayerConfigurationInfo
import com.evtetec.media.player.base.model.ResumePlaybackStrategy
import com.evtetec.media.player.base.error.PlayerErrors
import com.evtetec.media.player.base.event.StallingMapper
import com.evtetec.media.player.base.model.AdsEventMapper
import com.evtetec.media.player.base.model.ProgramChangeEvent
import com.evtetec.media.player.common.Bitrate
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.common.event.StallingEvent
import com.evtetec.media.player.common.model.StreamQuality
import com.evtetec.media.player.error.AdException
import com.evtetec.media.player.model.ControlConfiguration
import com.evtetec.media.player.model.UiConfiguration
import com.evtetec.media.player.model.VideoPlayerStreamType
import com.evtetec.media.player.thumbnail.ThumbnailManager
import com.evtetec.media.player.tracks.TrackManager
import com.evtetec.media.plugin.AnalyticsPlugin
import com.evtetec.media.plugin.Plugin
import com.evtetec.media.plugin.model.PlaybackStallInfo
import com.evtetec.media.walkman.Walkman
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The constructor is internal, so instances are built inside this module. A null adsManager,
 * trackManager or programChangeMonitor turns off that feature, and each use guards with a safe
 * call.
 */
class BaseMediaPlayer internal constructor(
    playerConfigurationInfo: PlayerConfigurationInfo,
    private val walkman: Walkman,
    private val playerPlugins: List<Plugin>,
    private val adsManager: AdsManager?,
    private val trackManager: TrackManager?,
    programChangeMonitor: ProgramChangeMonitor?,
    private val playerUiConfiguration: UiConfiguration,
    override var audioFocusMode: AudioFocusMode,
    private val audioFocusManager: AudioFocusManager,
    private val mediaId: String,
    private val thumbnailManager: ThumbnailManager
) : MediaPlayer {

    /**
     * Only setVolumeInternal changes this, and only when both channels cross zero together, so
     * setVolume(0.5f, 0f) leaves it as it was.
     */
    private var muted: Boolean = false
    private val disposables = CompositeDisposable()
    /**
     * Written by focus loss and ducking, read and reset to NONE by restoreResumeState on the next
     * focus gain.
     */
    private var resumeStrategy: ResumePlaybackStrategy = ResumePlaybackStrategy.NONE
    /**
     * Completed in release() and used as the takeUntil signal for playbackStatusObservable.
     */
    private val releaseSubject = PublishSubject.create<Unit>()

    /**
     * Carries errors raised by the player itself: program change failures, audio focus stream
     * errors and failed focus requests.
     */
    private val errorSubject = PublishSubject.create<MediaException>()
    /**
     * Merges walkman errors, errorSubject and each plugin's error stream where it is non-null.
     * share() lets the internal handler and every errorObservable(severity) caller use one
     * upstream subscription. The plugin list is read once, at construction.
     */
    private val errorObservable = Observable.merge(mutableListOf(walkman.getErrorObservable(), errorSubject.hide())
            .also { list ->
                playerPlugins.forEach { plugin -> plugin.getErrorObservable()?.let { list.add(it) } }
            }).share()

    /**
     * Shared so that repeat callers of the getters reuse one upstream subscription to walkman.
     */
    private val positionObservable = walkman.getPositionObservable().share()
    private val stallingObservable = walkman.getStallingObservable().share()
    /**
     * The shared completion stream behind completionObservable; playbackStatusObservable
     * subscribes to walkman's completion stream directly instead.
     */
    private val walkmanObservable = walkman.getCompletionObservable().share()
    /**
     * A PublishSubject, so a subscriber only gets URLs published after it subscribes.
     */
    private val urlSubject = PublishSubject.create<String>()

    // pair.first - leftVolume, pair.second - rightVolume
    private val volumeSubject = PublishSubject.create<Pair<Float, Float>>()

    /**
     * Read once, so the seek gating in seekTo and seekAsync never sees later configuration
     * changes.
     */
    private val controlConfiguration: ControlConfiguration = playerConfigurationInfo.getControlConfiguration()

    /**
     * walkman is configured and the ads manager initialized before any subscription below is made.
     */
    init {
        walkman.setConfiguration(playerConfigurationInfo.getWalkmanConfiguration())
        adsManager?.initialize()

        // forwards program changes to the plugins and publishes the program url
        programChangeMonitor?.programChangeObservable?.observeOn(Schedulers.computation())
            ?.subscribe({ result ->
                when (result) {
                    is ProgramChangeEvent.Success -> {
                        // Plugins hear of the new program before its URL is published on
                        // urlSubject.
                        playerPlugins.forEach { plugin ->
                            plugin.onProgramChanged(result.getProgramData(), result.getMetadata(), false)
                        }
                        // A program with a null URL publishes an empty string rather than nothing.
                        urlSubject.onNext(result.getProgramData().getUrl().orEmpty())
                        logError("Successful checkProgramData request: ${result.getProgramData()}")
                    }
                    is ProgramChangeEvent.Error -> errorSubject.onNext(PlayerErrors.fromThrowable(result.getError()))
                    ProgramChangeEvent.NoChange -> Unit
                }
            }, { errorSubject.onNext(PlayerErrors.fromThrowable(it)) })?.let { disposables.add(it) }

        // Keeps the last status for getPlaybackStatus; the stream ends when releaseSubject
        // completes.
        disposables.add(playbackStatusObservable().subscribe(
                { playbackStatus = it },
                { logError("Error reading playback status", it) }))

        // Gets whichever errors Severity.WARNING.includes accepts. Every plugin sees each such
        // error together with the failure flag.
        disposables.add(handleEvent(errorObservable(Severity.WARNING),
                { exception ->
                    val isFailure = exception.getSeverity() == Severity.FAILURE
                    playerPlugins.forEach {
                        it.onError(
                                exception,
                                exception.getErrorType().title,
                                exception.message.orEmpty(),
                                exception.getErrorCode(),
                                isFailure)
                    }

                    // A FAILURE stops playback only after all plugins have been told, so onError
                    // comes before onStop.
                    if (exception.getSeverity() == Severity.FAILURE) {
                        stop()
                    }
                },
                "error observable"))

        // The ad id is passed only for an AdException; any other ad error reaches plugins with a
        // null id.
        adsManager?.let {
            disposables.add(handleEvent(adsManager.getErrorObservable(),
                    { exception ->
                        playerPlugins.forEach {
                            // Computed inside the loop, so the cast runs once per plugin.
                            val adIdOrPodId: String? = (exception as? AdException)?.getAdId()
                            it.onAdError(exception, adIdOrPodId)
                        }
                    },
                    "ad error observable"))
        }
        // Registered last, after the error handler, so focus stream errors pushed into
        // errorSubject reach plugins.
        listenToAudioFocusEvents()
    }

    private var playbackStatus: PlaybackStatus = PlaybackStatus.UNKNOWN

    private fun listenToAudioFocusEvents() {
        // Gain restores the recorded strategy; plain loss and transient loss differ only in
        // whether focus is abandoned; the duck event lowers volume instead.
        audioFocusManager.getAudioFocusEventObservable().subscribe({
            when (it) {
                AudioFocusEvent.AUDIO_FOCUS_GAIN -> {
                    restoreResumeState()
                }
                AudioFocusEvent.AUDIO_FOCUS_LOSS -> onAudioFocusLoss(false)
                AudioFocusEvent.AUDIO_FOCUS_LOSS_TRANSIENT -> onAudioFocusLoss(true)
                AudioFocusEvent.AUDIO_FOCUS_LOSS_TRANSIENT_CAN_DUCK -> onAudioFocusDuck()
            }
        }, {
            // A focus stream error becomes a player error, and that focus subscription then ends.
            errorSubject.onNext(PlayerErrors.fromThrowable(it))
        }).also {
            disposables.add(it)
        }
    }

    private fun logError(message: String, throwable: Throwable? = null) {
    }

    /**
     * The recorded strategy is cleared on every gain, even when nothing was restored, so a second
     * gain does nothing. AUDIO is honoured in every mode; setVolume(1f,
     * 1f) unmutes through setVolumeInternal, which re-requests focus and leaves the volume at 0 if
     * that request fails.
     */
    private fun restoreResumeState() {
        if (resumeStrategy == ResumePlaybackStrategy.AUDIO) {
            setVolume(1f, 1f)
        } else if (resumeStrategy == ResumePlaybackStrategy.VIDEO) {
            start()
        }
        resumeStrategy = ResumePlaybackStrategy.NONE
    }

    /**
     * combineLatest emits nothing until all five walkman streams have emitted once, then emits on
     * each change of any of them.
     */
    override fun getStreamQuality(bitrate: Bitrate): Observable<StreamQuality> =
            Observables.combineLatest(
                    walkman.getBitrateObservable(bitrate),
                    walkman.getAverageBitrateObservable(bitrate),
                    walkman.getDroppedFramesObservable(),
                    walkman.getBufferLengthObservable(),
                    walkman.getFrameRateObservable()) { t1, t2, t3, t4, t5 ->
                StreamQuality(t1, t2, t3, t4, t5)
            }

    override fun getTrackManager(): TrackManager? = trackManager

    /**
     * Polls the imported currentPosition() on each tick; distinctUntilChanged drops repeats, so a
     * paused player emits nothing after its last position.
     */
    override fun positionUpdatedObservable(updateFrequency: Long, timeUnit: TimeUnit): Observable<Int> =
            Observable.interval(updateFrequency, timeUnit)
                    .map {
                        currentPosition()
                    }.distinctUntilChanged()

    override fun hasTracks(): Boolean = trackManager?.hasTracks() ?: false

    override fun getPlaybackStatus(): PlaybackStatus = playbackStatus

    override fun setTracksEnabled(enabled: Boolean) {
        // Plugins are told of the change even when no track manager exists.
        getTrackManager()?.setEnabled(enabled)
        playerPlugins.forEach {
            it.onTracksEnabled(enabled)
        }
    }

    override fun getThumbnailManager(): ThumbnailManager = thumbnailManager

    override fun getAnalyticsPlugins(): List<AnalyticsPlugin> = playerPlugins.filterIsInstance<AnalyticsPlugin>()

    override fun notifyRewind(millis: Int) {
        playerPlugins.forEach {
            it.onRewind(millis)
        }
    }

    /**
     * Raw walkman time is turned into content time by the ads manager, when there is one.
     */
    override fun getCurrentPositionIn(timeUnit: TimeUnit): Int =
            adjustDurationForAds(walkman.getCurrentPosition(timeUnit))

    fun getStallingObservable(): Observable<StallingEvent> = stallingObservable

    /**
     * Example: a VOD start at 30000 ms with an ads manager sends mapPosition(30000) to walkman but
     * the raw 30000 to plugins; a LIVE stream, or a start of 0, sends 0 to both.
     */
    override fun prepare(startPosition: Int): Single<MediaPlayer> {
        trackManager?.initialize()
        val adjustedStartPosition = when {
            startPosition != 0 && playerUiConfiguration.getStreamType() != VideoPlayerStreamType.LIVE ->
                adjustPositionForAds(startPosition)
            else -> 0
        }

        // The ads manager is only told about a non-zero start position.
        if (adjustedStartPosition != 0) {
            adsManager?.setStartPosition(adjustedStartPosition)
        }

        playerPlugins.forEach {
            it.onPrepare(if (playerUiConfiguration.getStreamType() != VideoPlayerStreamType.LIVE) startPosition else 0)
        }

        // Each successful prepare adds another full set of event subscriptions, so prepare is
        // expected to succeed once per player. Failures are wrapped through PlayerErrors, and
        // success yields this player.
        return walkman.prepare(adjustedStartPosition)
                .doOnSuccess {
                    notifyStreamQuality(playerPlugins, walkman.getStreamQuality())
                    createEventDisposables()
                    createAdEventsDisposables()
                    getThumbnailManager().attach(this)
                }
                .onErrorResumeNext { throwable: Throwable ->
                    Single.error<Walkman>(PlayerErrors.fromThrowable(throwable))
                }
                .map<MediaPlayer> { this }
    }

    override fun isMuted(): Boolean = muted

    override fun seekTo(millis: Int) {
        // The seek is dropped silently unless controls are ALL and no ad is playing; an allowed
        // target is mapped through the ads manager.
        if (isControlConfigAll() && adsManager?.isAdPlaying() != true) {
            walkman.seekTo(adjustPositionForAds(millis))
        }
    }

    override fun seekAsync(millis: Int): Completable {
        return if (isControlConfigAll() && adsManager?.isAdPlaying() != true) {
            val adjustedMillis = adjustPositionForAds(millis)
            // With an ads manager the seek goes through prepareSeek; otherwise walkman seeks
            // directly. ignoreElement completes when that Single succeeds.
            val walkmanSeekTo = adsManager?.prepareSeek(adjustedMillis, this)
                    ?: walkman.seekToAsync(adjustedMillis)
            walkmanSeekTo.ignoreElement()
        } else Completable.complete()
    }

    override fun setVolume(leftVolume: Float, rightVolume: Float) {
        // The false flag marks a caller-driven change, so muting here may abandon focus in
        // updateAudioFocusAndVolume.
        setVolumeInternal(leftVolume, rightVolume, false)
    }

    override fun isPlaying(): Boolean = walkman.isPlaying()

    override fun notifyFastForward(millis: Int) {
        playerPlugins.forEach {
            it.onFastForward(millis)
        }
    }

    /**
     * Only the not-muted mode counts here; AUDIO_FOCUS_ALWAYS is checked on its own in
     * startPlayback.
     */
    private fun isAudioFocusRequired() = audioFocusMode == AudioFocusMode.AUDIO_FOCUS_ONLY_WHEN_NOT_MUTED

    override fun start() = startPlayback(false)

    override fun stop() {
        // Focus is abandoned and walkman stopped before plugins are told, so they get the position
        // after the stop.
        audioFocusManager.abandonAudioFocus(mediaId)
        walkman.stop()
        playerPlugins.forEach { plugin ->
            plugin.onStop(currentPosition())
        }
    }

    override fun pause() {
        // When an unpausable ad is playing, nothing happens and plugins are not notified.
        if (canPause()) {
            walkman.pause()
            playerPlugins.forEach { plugin ->
                plugin.onPause(currentPosition())
            }
        }
    }

    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder) {
        walkman.setSurfaceHolder(surfaceHolder)
    }

    override fun setVideoView(videoView: View) {
        walkman.setVideoView(videoView)
    }

    override fun getDuration(): Int = adjustDurationForAds(walkman.getDuration())

    override fun completionObservable(): Observable<MediaPlayer> =
            walkmanObservable.map { this }

    override fun setLooping(isLooping: Boolean) {
        walkman.setLooping(isLooping)
    }

    override fun getPositionObservable(): Observable<Int> = positionObservable

    override fun getUiConfiguration(): UiConfiguration = playerUiConfiguration

    override fun getAdsManager(): AdsManager? = adsManager

    override fun setCropEnabled(enableCrop: Boolean) = walkman.setCropEnabled(enableCrop)

    /**
     * urlSubject is already hot, so share() only adds reference counting.
     */
    override fun getUrlObservable(): Observable<String> = urlSubject.share()

    /**
     * Never emits and never completes.
     */
    override fun getStringObservable(): Observable<String> = Observable.never<String>()

    override fun playbackStatusObservable(): Observable<PlaybackStatus> {
        // Completion is reported as ENDED alongside walkman's own statuses.
        return Observable.merge(walkman.getPlaybackStatusObservable(),
                walkman.getCompletionObservable()
                        .map { PlaybackStatus.ENDED })
                .takeUntil(releaseSubject)
    }

    override fun replay() {
        // seekTo keeps its gating, so without ALL controls, or during an ad, replay restarts from
        // the current position rather than 0.
        seekTo(0)
        startPlayback(true)
    }

    override fun getVolumeObservable(): Observable<Pair<Float, Float>> =
        volumeSubject.hide()

    /**
     * Severity.includes decides which errors pass, applied to the shared merged stream.
     */
    override fun errorObservable(severity: Severity): Observable<MediaException> =
            errorObservable.filter { severity.includes(it.getSeverity()) }

    override fun getVideoResolutionObservable(): Observable<Pair<Int, Int>> =
        walkman.getVideoResolutionObservable()

    /**
     * Public, and also called by startPlayback and onAudioFocusLoss.
     */
    fun notifyFocusChanged(isFocusTaken: Boolean) {
        playerPlugins.forEach {
            it.onFocusChanged(isFocusTaken)
        }
    }

    private fun startPlayback(isReplay: Boolean) {
        // Focus is requested when the mode is not-muted-only and the player is unmuted, or when
        // the mode is ALWAYS. A refused request emits an error and returns before ads or walkman
        // start.
        if ((isAudioFocusRequired() && !muted) || (audioFocusMode == AudioFocusMode.AUDIO_FOCUS_ALWAYS)) {
            if (!audioFocusManager.requestAudioFocus(mediaId)) {
                requestAudioFocusFailed()
                return
            }
        }
        adsManager?.start()
        // Live streams jump to walkman's default position before each start.
        if (playerUiConfiguration.getStreamType() == VideoPlayerStreamType.LIVE) {
            walkman.seekToDefaultPosition()
        }

        walkman.start()
        // Position and ad state are read after walkman.start, once per plugin.
        playerPlugins.forEach {
            val currentPosition = currentPosition()
            val isAdPlaying = adsManager?.isAdPlaying() ?: false
            it.onStart(currentPosition, isReplay, isAdPlaying)
        }
        // Plugins are told focus was taken even in modes where none was requested.
        notifyFocusChanged(true)
    }

    override fun release() {
        // Plugins get the position before the ads manager, thumbnails, tracks and walkman are
        // released. releaseSubject completes before the disposables are disposed.
        audioFocusManager.abandonAudioFocus(mediaId)
        playerPlugins.forEach { plugin ->
            plugin.onRelease(currentPosition())
        }
        adsManager?.run { release() }
        getThumbnailManager().release()
        trackManager?.release()
        walkman.release()
        releaseSubject.onComplete()
        disposables.dispose()
    }

    /**
     * With no ads manager pausing is always allowed; during an ad it depends on isAdPausable.
     */
    fun canPause(): Boolean =
            getAdsManager()?.let {
                !it.isAdPlaying() || it.isAdPausable()
            } ?: true

    private fun requestAudioFocusFailed() {
        // Goes through errorSubject into the merged stream, so plugins get it only if its severity
        // passes the WARNING filter in init.
        errorSubject.onNext(PlayerErrors.create("Unable to acquire audio focus", errorCode = "10000"))
    }

    private fun onAudioFocusLoss(isTransient: Boolean) {
        // In not-muted-only mode an unmuted player is silenced, with the flag true so focus is not
        // abandoned there. In other modes a playing player is paused. A muted player in
        // not-muted-only mode is left alone.
        if (isAudioFocusRequired() && !muted) {
            resumeStrategy = ResumePlaybackStrategy.AUDIO
            setVolumeInternal(0f, 0f, true)
        } else if (!isAudioFocusRequired() && walkman.isPlaying()) {
            resumeStrategy = ResumePlaybackStrategy.VIDEO
            pause()
        }
        // Only permanent loss gives focus back and tells plugins; after a transient loss the focus
        // gain restores the state.
        if (!isTransient) {
            audioFocusManager.abandonAudioFocus(mediaId)
            notifyFocusChanged(false)
        }
    }

    /**
     * A muted player is left untouched. Otherwise volume drops to 0.2
     * on both channels and the AUDIO resume strategy is recorded.
     */
    private fun onAudioFocusDuck() {
        if (muted) {
            return
        }
        resumeStrategy = ResumePlaybackStrategy.AUDIO
        // Both channels above 0 count as unmuting, but muted is false here, so no focus request
        // follows; walkman gets 0.2 and volumeSubject emits (0.2, 0.2).
        setVolume(0.2f, 0.2f)
    }

    /**
     * Without an ads manager the position passes through unchanged.
     */
    private fun adjustPositionForAds(position: Int): Int =
            adsManager?.mapPosition(position) ?: position

    private fun adjustDurationForAds(duration: Int) =
            adsManager?.let { it.getPlaybackTime(duration, TimeUnit.MILLISECONDS) } ?: duration

    /**
     * Called only from a successful prepare, so ad events before that reach no plugin.
     */
    private fun createAdEventsDisposables() {
        adsManager?.let {
            disposables.addAll(
                handleEvent(it.getBreakStartEvents(),
                    { adBreak ->
                        playerPlugins.forEach {
                            val adBreakType = AdsEventMapper.mapAdBreak(adBreak)
                            it.onAdBreakStarted(currentPosition(), adBreakType)
                        }
                    },
                    "ad break started"),
                handleEvent(it.getBreakEndEvents(),
                    { adBreak ->
                        playerPlugins.forEach {
                            val adBreakType = AdsEventMapper.mapAdBreak(adBreak)
                            it.onAdBreakCompleted(currentPosition(), adBreakType)
                        }
                    },
                    "ad break completed"),
                handleEvent(it.getBreakEndEvents().delay(100L, TimeUnit.MILLISECONDS),
                    {
                        // Runs 100 ms after each break end, on RxJava's computation scheduler, so
                        // plugins get a fresh quality snapshot once content resumes.
                        notifyStreamQuality(playerPlugins, walkman.getStreamQuality())
                    },
                    "ad break completed bitrate"),
                handleEvent(it.getPodStartEvents(),
                    { adInfo ->
                        playerPlugins.forEach { it.onAdStarted(AdsEventMapper.mapAdInfo(adInfo)) }
                    },
                    "ad started"),

                handleEvent(it.getPodEndEvents(),
                    { adInfo ->
                        playerPlugins.forEach { it.onAdCompleted(AdsEventMapper.mapAdInfo(adInfo)) }
                    },
                    "ad completed"),

                handleEvent(it.getEmptyPodEvents().distinctUntilChanged(),
                    { pair ->
                        val remainingAdDurationMs = pair.second
                        playerPlugins.forEach { it.onAdProgress(remainingAdDurationMs) }
                    },
                    "ad progress")
            )
        }
    }

    /**
     * Each stream below is subscribed through handleEvent, so an error in one only ends that one.
     */
    private fun createEventDisposables() {
        disposables.addAll(
            handleEvent(
                positionUpdatedObservable(1000, TimeUnit.MILLISECONDS),
                { position -> playerPlugins.forEach { it.onPositionUpdate(position) } },
                "position update"),

            handleEvent(getStallingObservable(),
                { stall ->
                    playerPlugins.forEach {
                        // The stall type is mapped once per plugin, and currentPosition() is read
                        // twice per plugin.
                        val stallingType = StallingMapper.mapStallingEvent(stall)
                        it.onStalling(
                            currentPosition(),
                            stallingType,
                            PlaybackStallInfo(currentPosition(), 0, 0))
                    }
                },
                "stalling update"),

            handleEvent(completionObservable(),
                {
                    playerPlugins.forEach {
                        it.onContentCompleted(currentPosition())
                    }
                },
                "content completion"),
            handleEvent(
                streamQualityUpdates(),
                {
                    // Uses the imported streamQualityUpdates() rather than getStreamQuality.
                    notifyStreamQuality(playerPlugins, it)
                },
                "stream quality update"),

            handleEvent(
                getVideoResolutionObservable(),
                { resolutionPair ->
                    playerPlugins.forEach {
                        it.onVideoResolutionChanged(resolutionPair.first, resolutionPair.second)
                    }
                },
                "video resolution updated"),

            handleEvent(
                walkman.getPrivFrameObservable(),
                { p3ExpEventData ->
                    playerPlugins.forEach {
                        // Owner and data are passed as a Pair, first and second in that order.
                        it.onPrivFrameInfo(Pair(p3ExpEventData.getOwner(), p3ExpEventData.getData()))
                    }
                },
                "priv frame info update")
        )
    }

    private fun notifyStreamQuality(plugins: List<Plugin>, qos: StreamQuality) {
        plugins.forEach {
            it.onStreamQualityChanged(
                    qos.getBitrate(),
                    qos.getAverageBitrate(),
                    qos.getDroppedFrames(),
                    qos.getBufferLength(),
                    qos.getFrameRate())
        }
    }

    /**
     * Example in not-muted-only mode while muted: setVolume(1f, 1f) is an unmute that first
     * requests focus. If refused, an error is emitted and volume, muted state and volumeSubject
     * stay as they were. If granted, walkman gets the volume, muted becomes false and plugins are
     * told.
     */
    private fun setVolumeInternal(leftVolume: Float, rightVolume: Float, volumeChangedInAudioFocusEvent: Boolean) {
        val isUnMuting = leftVolume > 0 && rightVolume > 0
        val isMuting = leftVolume <= 0 && rightVolume <= 0
        if (updateAudioFocusAndVolume(isUnMuting, isMuting, volumeChangedInAudioFocusEvent).not()) {
            return
        }
        walkman.setVolume(leftVolume, rightVolume)
        updateMuteState(isUnMuting, isMuting)
        volumeSubject.onNext(leftVolume to rightVolume)
    }

    /**
     * Returns false only when an unmute fails to regain focus. Muting from unmuted state gives
     * focus up, except when the mute comes from a focus event.
     */
    private fun updateAudioFocusAndVolume(isUnMuting: Boolean, isMuting: Boolean, volumeChangedInAudioFocusEvent: Boolean): Boolean {
        val audioFocusRequired = isAudioFocusRequired()
        val needsGain = isMuting && !muted && audioFocusRequired
        val needsRegainFocus = isUnMuting && muted && audioFocusRequired
        if (needsRegainFocus && !audioFocusManager.requestAudioFocus(mediaId)) {
            requestAudioFocusFailed()
            return false
        }
        if (needsGain && !volumeChangedInAudioFocusEvent) {
            audioFocusManager.abandonAudioFocus(mediaId)
        }
        return true
    }

    private fun updateMuteState(isUnMuting: Boolean, isMuting: Boolean) {
        // Plugins are notified only on an actual change, so repeated mutes or unmutes send
        // nothing.
        if (isUnMuting && muted) {
            muted = false
            playerPlugins.forEach { plugin -> plugin.onMuteChanged(muted) }
        } else if (isMuting && !muted) {
            muted = true
            playerPlugins.forEach { plugin -> plugin.onMuteChanged(muted) }
        }
    }

    /**
     * The error handler only logs, and the stream then ends; the caller must add the returned
     * disposable to the composite.
     */
    private fun <T> handleEvent(
            eventSource: Observable<T>,
            action: (T) -> Unit,
            errorSource: String
    ): Disposable {
        val disposable = eventSource
                .subscribe({ es -> action(es) },
                        { e -> logError("Error on $errorSource", e) })
        return disposable
    }

    private fun isControlConfigAll(): Boolean {
        // Identity comparison, so only the ALL instance itself allows seeking.
        return controlConfiguration === ControlConfiguration.ALL
    }

    companion object
}
