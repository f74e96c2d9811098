/*
 * Defines the closed set of messages that pass between a player control and its screen. Requests
 * include play, pause, replay, seeking forward or back by a number of seconds, and exit. Reports
 * include playback start, seek tracking, errors, ad state, aspect ratio and toggled caption, mute
 * or bookmark states. Because the class is sealed, a when over it can be exhaustive.
 */
package com.evtetec.media.controls

import android.util.Rational
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer

/** What a control asks of its screen, or tells it. */
sealed class ControlEvent {
    data class PauseRequested(val fromUser: Boolean) : ControlEvent()
    data class PauseClickedEvent(val fromUser: Boolean) : ControlEvent()
    data class PlayRequested(val fromUser: Boolean) : ControlEvent()
    object PlaybackStartedEvent : ControlEvent()
    /**
     * ReplayRequested is the only event here whose fromUser defaults to true.
     */
    data class ReplayRequested(val fromUser: Boolean = true) : ControlEvent()
    object PlayerSwitched : ControlEvent()
    object TrackingStartEvent : ControlEvent()
    object SeekProgressEvent : ControlEvent()
    object TrackingStopEvent : ControlEvent()
    /**
     * Fast-forward and rewind carry the player to act on and a step in seconds.
     */
    data class FastForwardRequested(val player: MediaPlayer, val seconds: Int) : ControlEvent()
    data class RewindRequested(val player: MediaPlayer, val seconds: Int) : ControlEvent()
    data class CaptionToggle(val enabled: Boolean) : ControlEvent()
    data class MuteToggled(val muted: Boolean) : ControlEvent()
    data class BookmarkToggle(val isBookmarked: Boolean) : ControlEvent()
    data class Error(val error: MediaException) : ControlEvent()
    object Retry : ControlEvent()
    data class AdState(val inAd: Boolean) : ControlEvent()
    data class LearnMoreRequested(val url: String) : ControlEvent()
    data class AspectRatioChanged(val aspectRatio: Rational) : ControlEvent()
    data class SettingsVisibilityChanged(val visible: Boolean) : ControlEvent()
    data class PresentationModeToggled(val isPresentationMode: Boolean) : ControlEvent()
    object ShareRequested : ControlEvent()
    object ExitRequested : ControlEvent()
    object OverflowMenuRequested : ControlEvent()
    object CastClick : ControlEvent()
}
