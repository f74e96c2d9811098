/*
 * Tracks one playback session for a PlayableItemProvider and reports its lifecycle as named media
 * events through VisionManager. Construction creates a session key, builds four TaskTimers and
 * sends media_init. onPlay then starts the heartbeat timer and play clock, sending media_start
 * once per session and media_play afterwards. Three Stopwatches accumulate play, ad and buffer
 * time, which each event reports. stopSession sends media_stop, resets the clocks and clears the
 * key, and the next activity call creates a new key through markActive.
 */
package vision.core

import com.evtetec.data.analytics.util.VisionUtils
import media.MediaBuilder
import media.MediaBucketing
import settings.VisionSettings
import timing.Stopwatch
import timing.TaskTimer
import util.Durations

class PlaybackTracker(private val playableItem: PlayableItemProvider) {
    private var playing = false
    private var sessionKey: String? = null
    private var delayMs: Long = 0
    private var autoStart = false


    private var heartbeatTimer: TaskTimer? = null
    private var adHeartbeatTimer: TaskTimer? = null
    private var playTimeoutTimer: TaskTimer? = null
    private var stopDelayTimer: TaskTimer? = null

    private var heartbeatPaused = false
    /**
     * Overwritten by initTimers during construction.
     */
    private var heartbeatIntervalMs: Long = 10000
    private val adHeartbeatIntervalMs: Long = 10000

    private val playClock = Stopwatch()
    private val pauseClock = Stopwatch()
    private val bufferClock = Stopwatch()

    /**
     * Decides whether media_ad_stop ends the action session. markActive clears it, and stopSession
     * and the play timeout set it again.
     */
    private var firstPing = true
    private var idle = true

    /**
     * Makes the first onPlay of each session send media_start; stopSession sets it back to true.
     */
    private var startPending = true
    private var resumePending = true

    init {
        refreshSession()
        initTimers()
        // Every tracker therefore reports media_init before any playback call.
        sendInit()
    }

    fun refreshSession() {
        sessionKey = VisionUtils.randomId().toString()
    }

    fun markActive() {
        // A null key means stopSession ended the previous session, so any activity starts a new
        // one with a fresh id.
        if (sessionKey == null) refreshSession()
        idle = false
        firstPing = false
    }

    fun initTimers() {
        adHeartbeatTimer = TaskTimer({ sendAdHeartbeat() }, adHeartbeatIntervalMs)
        // The heartbeat period is the bucket value for the video length times 1000. A bucket of 30
        // gives one heartbeat every 30000 ms.
        heartbeatIntervalMs = (1000 * (MediaBucketing.toBucket(playableItem.videoLength.toDouble()))).toLong()

        heartbeatTimer = TaskTimer({ sendHeartbeat() }, heartbeatIntervalMs)

        // The config value is in seconds; 1800 becomes 1800000 ms, and both timeout timers use it.
        val sessionTimeout = 1000L * VisionSettings.getMediaConfig().sessionTimeoutSeconds()

        playTimeoutTimer = TaskTimer(
            {
                // Acts only while playing. firstPing is set first so that the media_ad_stop sent
                // by stopAd counts as a stop event and ends the action session. stopSession then
                // sends media_stop.
                if (isPlaying()){
                    playTimeoutTimer?.stop()
                    firstPing = true
                    stopAd()
                    stopSession()
                }
            }, sessionTimeout
        )

        stopDelayTimer = TaskTimer({ stopSession() }, sessionTimeout)
    }

    fun isPlaying(): Boolean {
        return playing
    }

    fun stopHeartbeat() {
        heartbeatTimer?.stop()
        playClock.stop()
    }

    /**
     * Builds one event from the item fields and the current clocks. Position is delayMs in
     * seconds, so 2500 ms gives 2.5, and time spent is play plus buffer time, rounded. Nullable
     * item fields are added only when non-null, and a stop event also ends the action session for
     * the media id.
     */
    fun sendEvent(mediaName: String) {
        val event = MediaBuilder()
            .setEventName(mediaName)
            .setMediaId(playableItem.videoId)
            .setContentLength(playableItem.videoLength)
            .setCurrentPosition(delayMs /1000F)
            .setPlayerName(playableItem.playerName)
            .setPlayerType(playableItem.playerType)
            .setPlayerVersion(playableItem.playerVersion)
            .setStartType(playableItem.startType)
            .setAdTimeSpent(pauseClock.elapsed())
            .setTimeSpent(Durations.round(playClock.elapsed() + bufferClock.elapsed()))

        sessionKey?.let { event.setSessionId(it) }
        playableItem.videoName?.let { event.setName(it) }
        playableItem.observedBitrate?.let { event.setObservedBitrate(it) }
        playableItem.videoType?.let { event.setVideoType(it) }
        playableItem.bingePlayCount?.let { event.setBingePlayCount(Math.toIntExact(it)) }

        event.setLive(autoStart)
        event.setMute(playableItem.isMuted)
        playableItem.viewingMode?.let { event.setViewingMode(it) }
        playableItem.channel?.let { event.setChannel(it) }
        playableItem.airDate?.let { event.setAirDate(it) }
        playableItem.airTime?.let { event.setAirTime(it) }
        playableItem.airingId?.let { event.setAiringId(it) }
        playableItem.programCode?.let { event.setProgramCode(it) }
        playableItem.networkName?.let { event.setNetworkName(it) }
        playableItem.liveScoring?.let { event.setLiveScoring(it) }
        playableItem.autoPlaySound?.let { event.setAutoplaySound(it) }
        playableItem.videoTypeDetail?.let { event.setVideoTypeDetail(it) }
        playableItem.showCode?.let { event.setShowCode(it) }
        playableItem.playLocation?.let { event.setPlayLocation(it) }

        VisionManager.instance.logEvent(event)

        if (isStopEvent(mediaName)) {
            VisionManager.instance.endActionSession(event.getMediaId())
        }
    }

    fun resetClocks() {
        playClock.reset()
        pauseClock.reset()
        bufferClock.reset()
    }

    fun sendAdHeartbeat() {
        sendEvent("media_ad_heartbeat")
    }

    fun stopAd() {
        playing = false
        // Stopping pauseClock here freezes the ad time that later events report until the clocks
        // are reset.
        pauseClock.stop()
        adHeartbeatTimer?.stop()

        // No media_ad_stop is sent once stopSession has cleared the key.
        if (sessionKey != null) sendEvent("media_ad_stop")
    }

    fun sendHeartbeat() {
        markActive()

        if (!heartbeatPaused) sendEvent("media_heartbeat")
    }

    fun sendInit() {
        markActive()
        sendEvent("media_init")
    }

    fun onPlay() {
        markActive()
        startHeartbeat()

        if (startPending) {
            sendEvent("media_start")
            startPending = false
        }
        else { sendEvent("media_play") }
    }

    fun startHeartbeat() {
        heartbeatTimer?.start()
        playClock.start()
    }

    fun stopSession() {
        stopDelayTimer?.stop()
        // Clocks stop before media_stop is built, so its time spent is final. The event is sent
        // before resetClocks, so it still carries those totals.
        stopHeartbeat()

        if (sessionKey != null) sendEvent("media_stop")

        resetClocks()

        idle = true
        firstPing = true
        // Clearing the key makes the next markActive start a new session.
        sessionKey = null

        startPending = true
        resumePending = true
    }

    fun isStopEvent(event: String): Boolean{
        // media_stop always ends the action session. media_ad_stop does so only while firstPing is
        // true, as on the play-timeout path, and not after a heartbeat or play has cleared it.
        return (event == "media_ad_stop" && firstPing) || event == "media_stop"
    }

    fun setFirstPing(firstPing: Boolean){
        this.firstPing = firstPing
    }

    fun setDelayMs(delayMs: Long){
        this.delayMs = delayMs
    }

}
