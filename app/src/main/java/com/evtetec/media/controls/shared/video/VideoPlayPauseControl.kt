/*
 * Drives a video play/pause button from the player's playback status and forwards its clicks as
 * control events. bind sets the icon from isPlaying, then subscribes to status changes prefixed
 * with the current status, so the handler runs at once for the present state, and then wires the
 * clicks. Three flags decide visibility: visible records what callers asked for, showAllowed gates
 * whether show actually displays the view, and notYetPlayed stays true until the first PLAYING
 * status.
 */
package com.evtetec.media.controls.shared.video

import android.widget.ImageView
import com.evtetec.extensions.hide
import com.evtetec.extensions.prepare
import com.evtetec.extensions.show
import com.evtetec.log.Logger2
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.ControlStrings
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.common.event.PlaybackStatus
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.subscribeBy

/**
 * Hides play pause button if the player has started playing.
 * Subsequent calls of show() will not show the button either.
 */
class VideoPlayPauseControl(private val playPauseView: ImageView) : PlayerControlView() {

    /**
     * Resolved once at construction and used as content descriptions in updateIcon.
     */
    private val playLabel = playPauseView.context.getString(ControlStrings.playLabel)
    private val pauseLabel = playPauseView.context.getString(ControlStrings.pauseLabel)

    private var visible = false
    private var showAllowed = true
    /**
     * Cleared by the first PLAYING status; while it is still set, a SEEKING status hides the
     * button and blocks show.
     */
    private var notYetPlayed = true

    // ****************************************************************
    // Private
    // ****************************************************************

    private fun connectToPlayPauseButtonClicks() {
        addDisposable(
            playPauseView.clicks().subscribeBy(onNext = {
                if (playPauseView.isActivated) {
                    controlEventSubject.onNext(ControlEvent.PauseRequested(true))
                } else {
                    controlEventSubject.onNext(ControlEvent.PauseClickedEvent(true))
                }
            })
        )
    }

    private fun connectToPlaybackStatusObservable(player: MediaPlayer) {
        addDisposable(
            player.statusChanges.startWith(player.currentStatus)
                .subscribeBy(onError = { Logger2.logger.error(it) }) { status ->
                    when (status!!) {
                        PlaybackStatus.PAUSED -> onPaused()
                        PlaybackStatus.PLAYING -> onPlaying()
                        PlaybackStatus.ENDED -> onEnded()
                        // Every BUFFERING status emits PlaybackStartedEvent, and also hides the
                        // button if the player is already playing.
                        PlaybackStatus.BUFFERING -> onInitialPlayback(player)
                        PlaybackStatus.SEEKING -> onSeeking()
                        else -> Unit
                    }
                }
        )
    }

    private fun onInitialPlayback(player: MediaPlayer) {
        if (player.isPlaying) {
            showAllowed = false
            playPauseView.hide()
        }
        controlEventSubject.onNext(ControlEvent.PlaybackStartedEvent)
    }

    private fun onEnded() {
        // hide also clears visible, so a later updateIcon will not re-show the button until show
        // is called again.
        showAllowed = false
        hide()
    }

    private fun onPaused() {
        updateIcon(playing = false)
        controlEventSubject.onNext(ControlEvent.PauseRequested(false))
    }

    private fun onPlaying() {
        updateIcon(playing = true)
        notYetPlayed = false
        controlEventSubject.onNext(ControlEvent.PauseClickedEvent(false))
    }

    private fun onSeeking() {
        if (notYetPlayed) {
            showAllowed = false
            playPauseView.hide()
        }
    }

    private fun prepareView() {
        playPauseView.prepare()
    }

    /**
     * Called from bind and on PAUSED and PLAYING. It resets showAllowed, so any later PAUSED or
     * PLAYING status lifts a block set by ENDED, SEEKING or BUFFERING.
     */
    private fun updateIcon(playing: Boolean) {
        playPauseView.isActivated = playing
        playPauseView.contentDescription = if (playing) {
            pauseLabel
        } else {
            playLabel
        }

        // we're allowed to show this view again
        showAllowed = true
        // if we're visible ensure we show now (that we have the correct drawable showing)
        if (visible) {
            show()
        }
    }

    // ****************************************************************
    // Control Implementation
    // ****************************************************************

    override fun bind(player: MediaPlayer) {
        // The icon is set before subscribing so it is right before any status arrives; the
        // subscription then re-applies the current status.
        updateIcon(player.isPlaying)
        connectToPlaybackStatusObservable(player)
        connectToPlayPauseButtonClicks()
        prepareView()
    }

    override fun hide() {
        playPauseView.hide()
        visible = false
    }

    override fun show() {
        if (showAllowed) playPauseView.show()
        visible = true
    }
}
