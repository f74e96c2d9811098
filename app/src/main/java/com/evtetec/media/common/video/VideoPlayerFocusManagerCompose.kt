/*
 * Decides which of several video players may play at once by keeping one active focus request and
 * a map of waiting requests, ranked by how close each player sits to the top of the screen.
 * Callers report players becoming visible or hidden through notifyPlayerActive and
 * notifyPlayerInactive. These move requests between the active slot and the waiting map and send
 * play or pause commands through the command relay. Events from the player relay, the autoplay
 * setting and volume keys feed back in: completion promotes the next waiting request, turning
 * autoplay off parks the active one, and mute changes go to the view model and a shared subject.
 * Methods that change the active slot and the map are synchronized on the instance.
 */
package com.evtetec.media.common.video

import android.annotation.SuppressLint
import com.evtetec.log.Logger
import com.evtetec.media.common.analytics.VideoStartType
import com.evtetec.media.common.relay.MediaPlayerCommand.PauseCommand
import com.evtetec.media.common.relay.MediaPlayerCommand.PlayCommand
import com.evtetec.media.common.relay.MediaPlayerCommand.ToggleMuteCommand
import com.evtetec.media.common.relay.MediaPlayerCommandRelay
import com.evtetec.media.common.relay.MediaPlayerEvent.MediaPlayerActiveEvent
import com.evtetec.media.common.relay.MediaPlayerEvent.MediaPlayerCompletedEvent
import com.evtetec.media.common.relay.MediaPlayerEvent.MediaPlayerErrorEvent
import com.evtetec.media.common.relay.MediaPlayerEvent.MediaPlayerTapEvent
import com.evtetec.media.common.relay.MediaPlayerEventRelay
import com.evtetec.media.common.video.model.VideoPlayerParams
import com.evtetec.mvi.relay.VolumeKeyPressedEvent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * When autoPlaySettingsRepository is null there is no autoplay gating: AUTOSTART requests always
 * get a play command and no setting is observed.
 */
class VideoPlayerFocusManagerCompose(
    private val mediaPlayerCommandRelay: MediaPlayerCommandRelay,
    mediaPlayerEventRelay: MediaPlayerEventRelay,
    private val videoParamsBuilder: (VideoPlayerParams) -> Map<String, Any>,
    private val volumeKeyPressed: Observable<VolumeKeyPressedEvent>,
    private val autoPlaySettingsRepository: AutoPlaySettingsRepository?,
    private val videoPlayerFocusMangerViewModel: VideoPlayerFocusViewModel
) {

    // Should we move these subjects to view model?
    private val mutedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault<Boolean>(videoPlayerFocusMangerViewModel.isMuted())
    /**
     * Shared by every player; videoPlayerEvents filters it by id, and a subscriber only sees
     * events emitted after it subscribes.
     */
    private val playerEventSubject: PublishSubject<VideoPlayerEvent> = PublishSubject.create()
    private val tapEventSubject: PublishSubject<String> = PublishSubject.create()

    /**
     * Volatile so isActivePlayer and resendMediaPlayerPlayCommand, which are not synchronized, see
     * the value last written inside the synchronized methods.
     */
    @Volatile
    private var activeRequest: VideoPlayerFocusRequest? = null

    /**
     * Keyed by player id, so each player has at most one waiting request. maxByOrNull keeps the
     * first of equal priorities, so ties go to the earliest inserted key, and rewriting an
     * existing key keeps its place.
     */
    private val pendingRequests = LinkedHashMap<String, VideoPlayerFocusRequest>()

    /**
     * Runs after the subjects and map above are initialized, so they are ready for any event
     * delivered during subscription.
     */
    init {
        subscribeToMediaPlayerEvents(mediaPlayerEventRelay)
        subscribeToAutoPlayEvent()
        subscribeToVolumeKeyPressedEvents()
    }

    /**
     * This is to notify subscribers that player is tapped.
     */
    private fun sendVideoPlayerTapEvent(playerId: String) {
        Logger.get().log("[sendVideoPlayerTapEvent] playerId[$playerId]")
        tapEventSubject.onNext(playerId)
    }

    @SuppressLint("CheckResult")
    private fun subscribeToAutoPlayEvent() {
        // Only a false value acts: the active player is paused and parked in the waiting map, and
        // nothing resumes when the setting turns back on.
        autoPlaySettingsRepository?.let {
            it.observeAutoPlayEnabled().subscribe {
                if (!it) {
                    queueActiveRequest()
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeToMediaPlayerEvents(mediaPlayerEventRelay: MediaPlayerEventRelay) {
        mediaPlayerEventRelay.observeEvents().subscribe {
            Logger.get().log("[subscribeToMediaPlayerEvents] mediaPlayerEventRelay $it")
            // An active event with an empty player id leaves the mute state unchanged, and event
            // types not listed here are ignored.
            when (it) {
                is MediaPlayerCompletedEvent -> playNextOnComplete(it)
                is MediaPlayerActiveEvent -> if (it.playerId.isNotEmpty()) updatePlayMuted(it.muted)
                is MediaPlayerTapEvent -> sendVideoPlayerTapEvent(it.playerId)
                is MediaPlayerErrorEvent -> sendVideoPlayerErrorEvent(it.playerId)
                else -> {}
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeToVolumeKeyPressedEvents() {
        // Any volume key press unmutes, whatever its direction.
        volumeKeyPressed.subscribe { updatePlayMuted(muted = false) }
    }

    /**
     * Keeps the view model and mutedSubject in step; isMuted reads the view model, so the next
     * play command starts with this value.
     */
    private fun updatePlayMuted(muted: Boolean) {
        Logger.get().log("updatePlayMuted $muted")
        videoPlayerFocusMangerViewModel.setMuted(muted)
        mutedSubject.onNext(muted)
    }

    private fun findHighestPriorityRequest(): VideoPlayerFocusRequest? =
        pendingRequests.values.maxByOrNull { it.priority }

    /**
     * Lower top values rank higher: top 0 gives Int.MAX_VALUE and top 200 gives Int.MAX_VALUE -
     * 200. A negative top overflows, e.g. -1 wraps to Int.MIN_VALUE, the lowest rank.
     */
    private fun invertPriority(priority: Int) = Int.MAX_VALUE - priority

    @Synchronized
    private fun queueActiveRequest() {
        // Pauses the active player with a pause command and a Paused event, then parks it so a
        // later inactive call or completion can play it again. Does nothing when no player is
        // active.
        activeRequest?.let {
            pauseRequest(it)
            pendingRequests[it.playerId] = it
            activeRequest = null
        }
    }

    @Synchronized
    private fun playNextOnComplete(mediaPlayerCompletedEvent: MediaPlayerCompletedEvent) {
        Logger.get().log("[playNextAvailableVideoOnVideoComplete] playerId[${mediaPlayerCompletedEvent.playerId}] completed, playlist size: ${pendingRequests.size}")
        // Completions from other players are ignored. notifyPlayerInactive runs first, re-entering
        // this monitor, so the finished player gets Paused and the next waiting request is played
        // before Completed is emitted.
        activeRequest?.let { activeRequest ->
            if (activeRequest.playerId == mediaPlayerCompletedEvent.playerId) {
                Logger.get().log("[playNextAvailableVideo] play next playerId[${activeRequest.playerId}], videoId[${activeRequest.videoId}]")
                notifyPlayerInactive(activeRequest.playerId)
                sendVideoPlayerEvent(activeRequest, VideoPlayerEventType.Completed)
            }
        }
    }

    private fun pauseRequest(request: VideoPlayerFocusRequest) {
        Logger.get().log("[sendMediaPlayerCommandPause] playerId[${request.playerId}]")
        sendMediaPlayerCommandPause(request.playerId)
        sendVideoPlayerEvent(request, VideoPlayerEventType.Paused)
    }

    private fun sendMediaPlayerCommandPause(playerId: String) {
        Logger.get().log("[sendMediaPlayerCommandPause] playerId[$playerId]")
        mediaPlayerCommandRelay.send(PauseCommand(playerId))
    }

    private fun sendMediaPlayerPlayCommand(request: VideoPlayerFocusRequest) {
        // Don't auto play if auto play setting is turned off
        val autoPlayEnabled = autoPlaySettingsRepository
        val startType = request.videoPlayerParams.startType
        // While autoplay is off, only AUTOSTART is blocked. Every caller sets activeRequest
        // anyway, so such a request holds focus with no play command and no Playing event.
        if (startType == VideoStartType.AUTOSTART && autoPlayEnabled != null && !autoPlayEnabled.isAutoPlayEnabled()) return

        Logger.get().log("[sendMediaPlayerPlayCommand] playerId[${request.playerId}], videoId[${request.videoId}], startType[$startType]")
        // startMuted comes from the shared mute state, not the request's own params, so each
        // player starts with the last mute choice.
        mediaPlayerCommandRelay.send(
            PlayCommand(
                mediaPlayerId = request.playerId,
                videoId = request.videoId,
                startPlaybackTime = "",
                videoParams = videoParamsBuilder(
                    VideoPlayerParams(
                        startType = request.videoPlayerParams.startType,
                        startMuted = isMuted,
                        contentType = request.videoPlayerParams.contentType,
                        contentId = request.videoPlayerParams.contentId
                    )
                ),
                startType = request.videoPlayerParams.startType
            )
        )
        sendVideoPlayerEvent(request, VideoPlayerEventType.Playing)
    }

    private fun sendVideoPlayerErrorEvent(playerId: String) {
        Logger.get().log("[sendVideoPlayerErrorEvent] playerId[$playerId]")
        playerEventSubject.onNext(VideoPlayerEvent(playerId, VideoPlayerEventType.Error))
    }

    private fun sendVideoPlayerEvent(request: VideoPlayerFocusRequest, event: VideoPlayerEventType) {
        Logger.get().log("[sendVideoPlayerEvent] playerId[${request.playerId}], event[$event]]")
        playerEventSubject.onNext(VideoPlayerEvent(request.playerId, event))
    }

    /**
     * New subscribers get the current mute state at once, because the BehaviorSubject is seeded
     * from the view model.
     */
    fun observeMuted(): Observable<Boolean> = mutedSubject.hide()

    fun videoPlayerEvents(playerId: String): Observable<VideoPlayerEvent> =
        playerEventSubject.hide().filter { it.playerId == playerId }

    fun videoPlayerTapEvent(playerId: String): Observable<String> =
        tapEventSubject.hide().filter { it == playerId }

    val isMuted: Boolean get() = videoPlayerFocusMangerViewModel.isMuted()

    /**
     * False for every id when no player is active.
     */
    fun isActivePlayer(playerId: String): Boolean = playerId == activeRequest?.playerId

    @Synchronized
    fun notifyPlayerActive(
        playerId: String,
        videoId: String,
        videoPlayerParams: VideoPlayerParams,
        top: Int
    ) {
        Logger.get().log("[notifyPlayerActive] playerId[$playerId], videoId[$videoId], triggeredByUser[${videoPlayerParams.startType == VideoStartType.MANUAL}], activeNotFocused.size=${pendingRequests.size}")

        // With autoplay off, only MANUAL starts pass; other start types return before touching the
        // waiting map.
        val autoPlayEnabled = autoPlaySettingsRepository
        // Don't auto play if auto play setting is turned off, only play manually
        if (autoPlayEnabled != null && !autoPlayEnabled.isAutoPlayEnabled() && VideoStartType.MANUAL != videoPlayerParams.startType) return

        // An existing active or waiting entry is reused, keeping its original videoId and taking
        // only the new params and priority; a waiting entry is removed from the map here.
        val activePlayer = isActivePlayer(playerId)
        // Transfer the values for copying, or new
        val request = if (activePlayer) {
            activeRequest
        } else {
            pendingRequests.remove(playerId)
        }?.copy(
            videoPlayerParams = videoPlayerParams,
            priority = invertPriority(top)
        )
            ?: VideoPlayerFocusRequest(
                playerId,
                videoId,
                videoPlayerParams,
                invertPriority(top)
            )

        // when active
        if (activePlayer) {
            // The active player hands over focus when a waiting request ranks at least as high.
            // Example: active at top 300 against a waiting one at top 100: the active one is
            // paused and parked, and the top-100 player starts.
            val highest = findHighestPriorityRequest()
            if (highest != null && highest.priority >= request.priority) {
                queueActiveRequest()
                // This is the key queueActiveRequest just wrote, so the updated request replaces
                // that entry.
                pendingRequests[playerId] = request
                activeRequest = pendingRequests.remove(highest.playerId)
                sendMediaPlayerPlayCommand(highest)
                Logger.get().log("[notifyPlayerActive] !!!!! PLAYING playerId[${highest.playerId}], videoId[${highest.videoId}!!!!!!")
            } else {
                // The active player keeps focus, and a play command is sent again with the new
                // params.
                activeRequest = request
                sendMediaPlayerPlayCommand(request)
            }
        } else {
            // A non-manual request waits when the active player ranks at least as high, while
            // MANUAL always takes focus. Example: active at top 100 and a new autostart at top 100
            // tie, so the new one waits.
            val currentPriority: Int = activeRequest?.priority ?: Int.MIN_VALUE
            // Avoid canceling player when the autoplay handles the video playing
            val shouldQueueRequest =
                videoPlayerParams.startType != VideoStartType.MANUAL && activeRequest != null && currentPriority >= request.priority
            if (shouldQueueRequest) {
                Logger.get().log("[notifyPlayerActive] QUEUEING playerId[$playerId], videoId[$videoId].")
                pendingRequests[playerId] = request
            } else {
                Logger.get().log("[notifyPlayerActive] !!!!! PLAYING playerId[$playerId], videoId[${request.videoId}!!!!!!")
                // The old player gets its pause before the new one gets its play command.
                queueActiveRequest()
                // Clear pending requests if activePlayer is clicked manually
                if (autoPlaySettingsRepository == null || !autoPlaySettingsRepository.isAutoPlayEnabled()) {
                    // With autoplay off or no repository, all waiting requests are dropped,
                    // including the player just parked, so none resumes on its own later.
                    pendingRequests.clear()
                }
                activeRequest = request
                sendMediaPlayerPlayCommand(request)
            }
        }
    }

    @Synchronized
    fun notifyPlayerInactive(playerId: String, focusNextAvailable: Boolean = true) {
        Logger.get().log("[notifyPlayerInactive] playerId[$playerId], activeNotFocused.size=${pendingRequests.size}.")
        val request = activeRequest
        // Only the active player losing focus moves focus; any other id is just removed from the
        // waiting map.
        if (request != null && request.playerId == playerId) {
            // The paused request is not parked, so it only plays again if notifyPlayerActive is
            // called for it.
            pauseRequest(request)
            Logger.get().log("[notifyPlayerInactive] paused playerId[$playerId]")

            // Play next available player when current active player becomes inactive
            val nextRequest = when (focusNextAvailable) {
                // If focusNextAvailable is false or the map is empty, no player holds focus
                // afterwards. The promoted request's play command still passes the AUTOSTART
                // check.
                true -> findHighestPriorityRequest()?.also {
                    pendingRequests.remove(it.playerId)
                    sendMediaPlayerPlayCommand(it)
                }
                else -> null
            }
            activeRequest = nextRequest
        } else {
            pendingRequests.remove(playerId)
        }
    }

    /**
     * Not synchronized. It skips the autoplay check and the Playing event, and it sends play with
     * the caller's params only for the current active player.
     */
    fun resendMediaPlayerPlayCommand(
        playerId: String,
        videoId: String,
        videoPlayerParams: VideoPlayerParams
    ) {
        Logger.get().log("[resendMediaPlayerPlayCommand] playerId[$playerId], videoId[$videoId]")
        if (!isActivePlayer(playerId)) return

        mediaPlayerCommandRelay.send(
            PlayCommand(
                mediaPlayerId = playerId,
                videoId = videoId,
                startPlaybackTime = "",
                videoParams = videoParamsBuilder(videoPlayerParams),
                startType = videoPlayerParams.startType
            )
        )
    }

    fun sendMediaPlayerToggleMuteAudioCommand(playerId: String, mute: Boolean) {
        Logger.get().log("[sendMediaPlayerToggleMuteAudioCommand] playerId[$playerId], mute[$mute]")
        mediaPlayerCommandRelay.send(ToggleMuteCommand(playerId, mute))
        // The command targets one player, but the mute state is shared, so later play commands to
        // every player start with this value.
        updatePlayMuted(mute)
    }

    /**
     * A larger priority means nearer the top of the screen; copy updates params and priority while
     * keeping both ids.
     */
    private data class VideoPlayerFocusRequest(
        val playerId: String,
        val videoId: String,
        val videoPlayerParams: VideoPlayerParams,
        val priority: Int
    )
}
