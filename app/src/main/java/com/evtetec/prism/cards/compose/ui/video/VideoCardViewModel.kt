/*
 * Drives one video card's playback. play() either resumes the player it holds or obtains one from
 * the MediaPlayerRepository on the main thread, then bind wires up status and error streams and
 * starts it. Playback status flows out through viewState, and mute changes and error toasts flow
 * out through actions. Lifecycle events go to the MediaPlayerEventRelay under playerId. release()
 * drops the subscriptions and gives the player back only if the repository still holds it as
 * current.
 */
package com.evtetec.prism.cards.compose.ui.video

import android.view.View
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.relay.MediaPlayerEvent
import com.evtetec.media.common.relay.MediaPlayerEventRelay
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.MediaPlayerViews
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.creation.repository.MediaPlayerRepository
import com.evtetec.media.player.playerErrors
import com.evtetec.media.player.startPlayback
import com.evtetec.media.player.statusChanges
import com.evtetec.media.ui.buildingblocks.actions.MutePlayerAction
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewState
import com.evtetec.media.ui.buildingblocks.viewmodel.PlayerState
import com.evtetec.media.ui.buildingblocks.viewmodel.PlayerStateNow
import com.evtetec.media.ui.feature.controls.experience.MutedControlState
import com.evtetec.media.ui.feature.controls.experience.UnmutedControlState
import com.evtetec.media.ui.feature.core.composables.ToastMessageAction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import java.lang.ref.WeakReference

/**
 * A video card's player: takes the item's player from the app's media stack when the card gets the
 * focus, renders it into the card's surface, mutes it, and tells the focus manager what it does.
 */
internal class VideoCardViewModel(
    private val playerId: String,
    private val videoId: String,
    private val repository: MediaPlayerRepository,
    private val events: MediaPlayerEventRelay,
) : BuildingBlockViewModel, MediaPlayerViews {
    /**
     * Starts at UNKNOWN, follows each status from bind, switches to FAILED on an error and goes
     * back to UNKNOWN on release.
     */
    private val state = MutableStateFlow(BuildingBlockViewState(PlayerState(PlaybackStatus.UNKNOWN)))
    /**
     * With replay = 1, a collector that arrives late still gets the last mute action or toast. The
     * extra buffer of 8 lets tryEmit succeed while collectors lag.
     */
    private val raised = MutableSharedFlow<Any>(replay = 1, extraBufferCapacity = 8)
    private val disposables = CompositeDisposable()
    /**
     * Cards start muted. The flag outlives the player, so bind re-applies it to each new player.
     */
    private var muted = true

    var player: MediaPlayer? = null
        private set

    /** The card's video surface, while it is shown. */
    var surface: View? = null
        set(value) {
            field = value
            // A surface set after the player arrived is handed over at once; one set earlier is
            // handed over in attach.
            if (value != null) player?.setVideoView(value)
        }

    override val viewState get() = state.asStateFlow()
    override val actions get() = raised.asSharedFlow()

    override fun playerViewState() = PlayerStateNow(state.value.playerState.playbackStatus)

    fun isMuted(): Boolean = muted

    /**
     * Only the two mute control states are handled; any other action is ignored.
     */
    override fun handle(action: Any) {
        when (action) {
            MutedControlState -> setMuted(true)
            UnmutedControlState -> setMuted(false)
            else -> Unit
        }
    }

    /**
     * Sends the same volume to both channels (0 when muted, 1 otherwise). With no player yet, only
     * the flag and the emitted action change.
     */
    private fun setMuted(muted: Boolean) {
        this.muted = muted
        val volume = if (muted) 0f else 1f
        player?.setVolume(volume, volume)
        raised.tryEmit(MutePlayerAction(muted))
    }

    /** Plays the card's video from where its player is (the start for a new one). */
    fun play() {
        // A held player just resumes, with no new obtain.
        player?.let {
            it.startPlayback()
            return
        }
        // The obtain runs asynchronously, and its result is delivered on the main thread. A null
        // player is ignored, so play() does nothing then.
        disposables.add(
            repository.obtain(videoId, "video", emptyMap(), WeakReference(this), 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ mediaPlayer -> mediaPlayer?.let { bind(it) } }, { fail(it) })
        )
    }

    private fun bind(mediaPlayer: MediaPlayer) {
        player = mediaPlayer
        setMuted(muted)
        // startWith emits the current status first, so the view state is right before any change
        // arrives. ENDED also reports completion to the relay.
        disposables.add(mediaPlayer.statusChanges.startWith(mediaPlayer.getPlaybackStatus()).subscribe({ status ->
            state.value = BuildingBlockViewState(PlayerState(status))
            if (status == PlaybackStatus.ENDED) events.send(MediaPlayerEvent.MediaPlayerCompletedEvent(playerId))
        }, { }))
        // Player errors take the same path as a failed obtain.
        disposables.add(mediaPlayer.playerErrors().observeOn(AndroidSchedulers.mainThread()).subscribe { fail(it) })
        mediaPlayer.startPlayback()
        // Reported only after playback is started, and it carries the mute flag.
        events.send(MediaPlayerEvent.MediaPlayerActiveEvent(playerId, muted))
    }

    private fun fail(error: Throwable) {
        state.value = BuildingBlockViewState(PlayerState(PlaybackStatus.FAILED))
        // Prefers a MediaException's reason message, then the throwable's own message, then an
        // empty string.
        raised.tryEmit(ToastMessageAction((error as? MediaException)?.reason?.message ?: error.message.orEmpty()))
        events.send(MediaPlayerEvent.MediaPlayerErrorEvent(playerId))
    }

    fun pause() {
        player?.pause()
    }

    /** Lets the player go, and drops one still being obtained: the media stack releases it unless another screen took it over. */
    fun release() {
        // clear(), unlike dispose(), keeps the CompositeDisposable usable, so play() still works
        // after release. It also drops an obtain still in flight.
        disposables.clear()
        val mediaPlayer = player ?: return
        player = null
        // Compared by identity, so a player the repository has since handed elsewhere is left
        // alone.
        if (repository.currentPlayer() === mediaPlayer) repository.release(false)
        state.value = BuildingBlockViewState(PlayerState(PlaybackStatus.UNKNOWN))
    }

    /**
     * Gives the player the card's surface if one is set; otherwise it does nothing.
     */
    override fun attach(mediaPlayer: MediaPlayer) {
        surface?.let { mediaPlayer.setVideoView(it) }
    }
}
