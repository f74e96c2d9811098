/*
 * Keeps the extended player's view state in step with a bound MediaPlayer, and turns incoming
 * actions into player calls or a controls-visibility callback. bind subscribes to the player's
 * status changes, seeded with its current status, and writes each status into a StateFlow. handle
 * reacts to visibility, picture-in-picture and deactivate actions. requestPictureInPicture emits
 * on a shared flow. After clear, the player is gone, so player actions do nothing.
 */
package com.evtetec.velmedex.extendedplayer

import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.common.event.PlaybackStatus
import com.evtetec.media.player.startPlayback
import com.evtetec.media.player.statusChanges
import com.evtetec.media.ui.buildingblocks.actions.BuildingBlockAction
import com.evtetec.media.ui.buildingblocks.actions.DeactivateReason
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewState
import com.evtetec.media.ui.buildingblocks.viewmodel.PlayerState
import com.evtetec.media.ui.feature.core.visibility.VisibilityAction
import com.evtetec.media.ui.feature.core.visibility.VisibilityState
import com.evtetec.media.ui.feature.pictureinpicture.EnterPictureInPictureAction
import com.evtetec.media.ui.feature.pictureinpicture.receiver.PictureInPictureAction
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The extended player's state for its companions (picture-in-picture, lifecycle): the player's status,
 * forced visibility of the controls, the remote play/pause buttons.
 */
class ExtendedPlayerViewModel(
    private val setControlsVisible: (Boolean) -> Unit,
    private val isInPictureInPicture: () -> Boolean
) : BuildingBlockViewModel {
    private val state = MutableStateFlow(BuildingBlockViewState(PlayerState(PlaybackStatus.UNKNOWN)))
    /**
     * With one buffered slot, tryEmit can hand an action to a busy collector; a second emission
     * before that collector catches up is not delivered, because tryEmit never suspends.
     */
    private val raised = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    /**
     * Holds the keys that currently force-hide the controls; as a set, repeated FORCE_HIDE actions
     * for one key are undone by a single other state.
     */
    private val forcedHidden = mutableSetOf<String>()
    private var player: MediaPlayer? = null
    private var statusSubscription: Disposable? = null

    override val viewState get() = state.asStateFlow()
    override val actions get() = raised.asSharedFlow()

    fun bind(mediaPlayer: MediaPlayer) {
        player = mediaPlayer
        // Disposing the earlier subscription first means a rebind cannot leave two players writing
        // the state.
        statusSubscription?.dispose()
        // startWith emits the current status first, so the state is correct at once rather than
        // only after the next change.
        statusSubscription = mediaPlayer.statusChanges.startWith(mediaPlayer.getPlaybackStatus())
            .subscribe({ state.value = BuildingBlockViewState(PlayerState(it)) }, { })
    }

    /** Asks the screen to enter picture-in-picture, while something plays. */
    fun requestPictureInPicture() {
        if (player?.isPlaying() == true) raised.tryEmit(EnterPictureInPictureAction)
    }

    override fun handle(action: Any) {
        when (action) {
            is VisibilityAction -> {
                if (action.state == VisibilityState.FORCE_HIDE) forcedHidden.add(action.key) else forcedHidden.remove(action.key)
                // The controls show only when no key forces them hidden; with keys a and b hidden,
                // releasing a keeps them hidden until b is released too.
                setControlsVisible(forcedHidden.isEmpty())
            }
            PictureInPictureAction.PLAY -> player?.startPlayback()
            PictureInPictureAction.PAUSE -> player?.pause()
            // Leaving the screen pauses playback, except into picture-in-picture, where it keeps playing.
            is BuildingBlockAction.Deactivate ->
                if (action.reason == DeactivateReason.LIFECYCLE && !isInPictureInPicture()) player?.pause()
            else -> Unit
        }
    }

    fun clear() {
        statusSubscription?.dispose()
        player = null
    }
}
