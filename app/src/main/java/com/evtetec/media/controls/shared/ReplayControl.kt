package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.animateVisibility
import com.evtetec.extensions.hideView
import com.evtetec.extensions.showView
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.common.event.PlaybackStatus
import com.jakewharton.rxbinding3.view.clicks

/**
 * A [PlayerControlView] for giving the user the option to replay the feed when playback has ended.
 */
class ReplayControl(private val replayIcon: View) : PlayerControlView() {
    /**
     * True from an ENDED status until playback resumes or replay is clicked; gates show and the
     * animated visibility.
     */
    private var ended = false

    init {
        addDisposable(replayIcon.clicks().subscribe {
            // Cleared first so a later show call keeps the icon hidden.
            ended = false
            hide()
            controlEventSubject.onNext(ControlEvent.ReplayRequested()) })
    }

    override fun bind(player: MediaPlayer) {
        addDisposable(player.playbackStatusChanges()
            .startWith(player.currentStatus())
            .subscribe { event ->
                // If the ended state has been reached, only reset the ended state to false
                // if the new state shows that playback has resumed.
                if (event == PlaybackStatus.ENDED) {
                    ended = true
                } else if (ended && (event == PlaybackStatus.PLAYING || event == PlaybackStatus.BUFFERING)) {
                    ended = false
                    // Playback resuming without a click still emits ReplayRequested, with false,
                    // unlike the no-argument form used for clicks.
                    controlEventSubject.onNext(ControlEvent.ReplayRequested(false))
                }
                // Runs on every status, so the icon animates in on ENDED and out once playback
                // resumes.
                animateVisibility(replayIcon, ended)
            })

        addDisposable(player.playerChanges()
            .subscribe { controlEventSubject.onNext(ControlEvent.PlayerSwitched) })
    }

    override fun show() {
        if (ended) {
            showView(replayIcon)
        }
    }

    override fun hide() = hideView(replayIcon)
}
