/*
 * Binds a player screen's control views to one MediaPlayer. Each view is bound to the player, and
 * the events of the clickable views are merged into one subscription; that subscription maps
 * transport requests to player calls and then forwards each event to onEvent. Ad-only views stay
 * hidden until an AdState event reports an ad. Exceptions from handling or from the event streams
 * reach onError as a MediaException.
 */
package com.evtetec.velmedex.media.player

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.controls.PlayerView
import com.evtetec.media.datasource.ErrorMapper
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.currentPosition
import com.evtetec.media.player.startPlayback
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The controls of a player screen bound to its player: transport requests go to the player, the rest
 * ([onEvent]) to the screen. The [adControls] show only while an ad break plays.
 */
class PlayerScreenControls(
    controls: List<PlayerView>,
    private val onError: (MediaException) -> Unit,
    private val onEvent: (ControlEvent) -> Unit,
    private val adControls: List<PlayerView> = emptyList()
) {
    /**
     * Ad controls are part of this list, so bind, showAll, hideAll and unbind reach them too.
     */
    private val controls = controls + adControls
    private var inAd = false
    private val disposables = CompositeDisposable()
    var player: MediaPlayer? = null
        private set

    /** Binds the controls to [mediaPlayer]; their own click subscriptions live until [unbind]. */
    fun bind(mediaPlayer: MediaPlayer) {
        // Clearing first drops the event subscription of a previously bound player, so events
        // reach only the new one.
        disposables.clear()
        player = mediaPlayer
        controls.forEach { it.bind(mediaPlayer) }
        disposables.add(
            Observable.merge(controls.filterIsInstance<PlayerControlView>().map { it.observeEvents() })
                .subscribe({ event ->
                    try { handle(mediaPlayer, event) } catch (e: Exception) { onError(ErrorMapper.toMediaException(e)) }
                }, { onError(ErrorMapper.toMediaException(it)) })
        )
        // inAd survives a rebind, so rebinding during an ad keeps the ad controls shown.
        showAll()
    }

    fun showAll() = controls.forEach { if (it !in adControls || inAd) it.show() else it.hide() }

    fun hideAll() = controls.forEach { it.hide() }

    private fun handle(player: MediaPlayer, event: ControlEvent) {
        when (event) {
            is ControlEvent.PauseRequested -> if (event.fromUser) player.pause()
            is ControlEvent.PauseClickedEvent -> if (event.fromUser) player.startPlayback()
            is ControlEvent.PlayRequested -> Unit
            is ControlEvent.ReplayRequested -> if (event.fromUser) player.replay()
            is ControlEvent.FastForwardRequested -> {
                // Seconds become milliseconds: a 10-second request at 30000 ms seeks to 40000.
                player.seekTo(player.currentPosition() + event.seconds * 1000)
                player.notifyFastForward(event.seconds * 1000)
            }
            is ControlEvent.RewindRequested -> {
                // Clamped at zero: a 10-second rewind at 4000 ms seeks to 0, yet the player is
                // told of the full 10000 ms.
                player.seekTo((player.currentPosition() - event.seconds * 1000).coerceAtLeast(0))
                player.notifyRewind(event.seconds * 1000)
            }
            is ControlEvent.MuteToggled -> if (event.muted) player.setVolume(0f, 0f) else player.setVolume(1f, 1f)
            is ControlEvent.Error -> onError(event.error)
            is ControlEvent.AdState -> {
                inAd = event.inAd
                adControls.forEach { if (inAd) it.show() else it.hide() }
            }
            else -> Unit
        }
        // Runs after the player call for every event, handled or not; if the step above throws,
        // this is skipped and the error goes to onError.
        onEvent(event)
    }

    /** Ends the controls (the screen is going). */
    fun unbind() {
        disposables.clear()
        controls.forEach { it.dispose() }
        player = null
    }
}
