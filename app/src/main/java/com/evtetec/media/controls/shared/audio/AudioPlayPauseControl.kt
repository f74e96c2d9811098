/*
 * Keeps a play/pause icon and an optional replay icon in step with a MediaPlayer's playback
 * status, and turns clicks on them into player calls plus ControlEvents. bind must run to wire
 * everything: it subscribes to the status stream first, then to the two click streams. The icon's
 * isActivated flag records whether the control currently shows playing, and togglePlayback reads
 * that flag to choose between pausing and starting. The ended field decides which icon show()
 * reveals.
 */
package com.evtetec.media.controls.shared.audio

import android.view.View
import android.widget.ImageView
import com.evtetec.extensions.invisible
import com.evtetec.extensions.setUp
import com.evtetec.extensions.visible
import com.evtetec.log.Logger2
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.ControlStrings
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.startPlayback
import com.evtetec.media.player.common.event.PlaybackStatus
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.rxkotlin.subscribeBy

internal class AudioPlayPauseControl(
    private val playPauseView: View,
    private val playPauseIcon: ImageView,
    private val replayIcon: ImageView?,
    private val hideWhenPlayerNotActive: Boolean,
    private val pausedWhenSeeking:Boolean
) : PlayerControlView() {

    // True while playback has ended and the replay icon should be offered.
    private var ended = false
    /**
     * Both descriptions are read once, at construction, from the view's context.
     */
    private val playDescription : String = playPauseView.context.getString(ControlStrings.playDescription)
    private val pauseDescription : String = playPauseView.context.getString(ControlStrings.pauseDescription)

    override fun bind(player: MediaPlayer) {
        connectToPlaybackStatusObservable(player)
        connectToPlayPauseButtonClicks(player)
        connectToReplayButtonClicks(player)
        setupInitialState()
    }

    override fun show() {
        if (ended) {
            playPauseIcon.invisible()
            replayIcon?.visible()
        } else {
            replayIcon?.invisible()
            playPauseIcon.visible()
        }
    }

    override fun hide() {
        playPauseIcon.invisible()
        replayIcon?.invisible()
    }

    private fun setPlayingIcon(isPlaying: Boolean) {
        playPauseIcon.isActivated = isPlaying
    }

    /**
     * Sets the enabled state and content description of the PlayPause button
     */
    override fun setPlayEnabled(value:Boolean)
    {
        // A later togglePlayback overwrites this description, because it sets the description
        // without changing the enabled state.
        playPauseIcon.contentDescription = if( value )
            playDescription else pauseDescription
        playPauseIcon.isEnabled = value
    }

    private fun connectToPlayPauseButtonClicks(player: MediaPlayer) {
        playPauseView.clicks()
                .subscribeBy(
                    onError = {},
                    onNext = { togglePlayback(player, false) }
                )
                .addDisposable()
    }

    private fun connectToPlaybackStatusObservable(player: MediaPlayer) {
        // startWith delivers the current status first, so the icons match the player as soon as
        // bind runs. For example, a player that is already PLAYING gets setPlaying(true) at once.
        player.playbackStatusObservable()
                .startWith(player.currentPlaybackStatus())
                .subscribeBy(
                        onError = { Logger2.logger().error(it) },
                        onNext = {
                            ended = (it == PlaybackStatus.ENDED)
                            when (it) {
                                // For these statuses the icons are left unchanged. They are hidden
                                // only when hideWhenPlayerNotActive is set and player.isInactive()
                                // holds. ended has already been reset to false.
                                PlaybackStatus.UNKNOWN,
                                PlaybackStatus.READY,
                                PlaybackStatus.FAILED,
                                PlaybackStatus.BUFFERING -> if (hideWhenPlayerNotActive && player.isInactive()) {
                                    hide()
                                }
                                PlaybackStatus.PLAYING -> setPlaying(true)
                                PlaybackStatus.PAUSED -> setPlaying(false)
                                // If pausedWhenSeeking is false, SEEKING leaves the icons as they
                                // were.
                                PlaybackStatus.SEEKING ->if( pausedWhenSeeking ) setPlaying(false)
                                PlaybackStatus.ENDED -> showEndedState()
                            }
                        }
                )
                .addDisposable()
    }

    private fun connectToReplayButtonClicks(player: MediaPlayer) {
        // At ENDED, showEndedState has already cleared the activated flag. togglePlayback
        // therefore takes its start branch and emits ReplayRequested. The icons are then swapped
        // and ended is cleared so that show() picks the play/pause icon.
        replayIcon?.clicks()
            ?.subscribeBy(
                onError = {},
                onNext = {
                    togglePlayback(player, true)
                    replayIcon.invisible()
                    playPauseIcon.visible()
                    ended=false
                }
                )?.addDisposable()
    }

    private fun togglePlayback(player: MediaPlayer, viaReplayButton: Boolean = false) {
        // The icon itself is not flipped here. isActivated changes only when the status stream
        // later reports PLAYING or PAUSED.
        if (playPauseIcon.isActivated) {
            playPauseIcon.contentDescription = pauseDescription
            player.pause()
            controlEventSubject.onNext(ControlEvent.PauseRequested(true))
        } else {
            playPauseIcon.contentDescription = playDescription
            player.startPlayback()
            if (viaReplayButton) {
                controlEventSubject.onNext(ControlEvent.ReplayRequested())
            } else {
                controlEventSubject.onNext(ControlEvent.PlayRequested(true))
            }
        }
    }

    private fun setupInitialState() {
        playPauseIcon.setUp()
    }

    /**
     * Because ended is false for every caller's status, show() reveals the play/pause icon and
     * hides the replay icon.
     */
    private fun setPlaying(isPlaying: Boolean) {
        setPlayingIcon(isPlaying)
        show()
    }

    /**
     * Clearing the activated flag makes a later replay click start playback instead of pausing.
     * Without a replay icon, the ended state falls back to the paused look.
     */
    private fun showEndedState() {
        if (replayIcon != null) {
            setPlayingIcon(false)
            playPauseIcon.invisible()
            replayIcon.visible()
        } else {
            setPlaying(false)
        }
    }
}
