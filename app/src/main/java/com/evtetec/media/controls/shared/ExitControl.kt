/*
 * Turns taps on a single icon into an ExitRequested event on the shared control event subject, and
 * shows or hides that icon. It needs nothing from the player, so the click subscription is made at
 * construction and bind does nothing.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.hideView
import com.evtetec.extensions.showView
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

/**
 * A [PlayerControlView] for exiting the video.
 */
class ExitControl(private val exitIcon: View) : PlayerControlView() {

    init {
        addDisposable(exitIcon.clicks().subscribe { event -> controlEventSubject.onNext(ControlEvent.ExitRequested) })
    }

    /**
     * No-op.
     */
    override fun bind(player: MediaPlayer) {
        // no-op
    }

    override fun show() = showView(exitIcon)

    override fun hide() = hideView(exitIcon)
}
