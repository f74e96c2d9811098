/*
 * Turns taps on the overflow icon into an OverflowMenuRequested event, and shows or hides the
 * icon. The click subscription and the clickable setting are made only in bind, so the icon emits
 * nothing until a player is bound.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.hideView
import com.evtetec.extensions.makeClickable
import com.evtetec.extensions.showView
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

/**
 * A [PlayerControlView] for opening an overflow menu with additional settings.
 */
class OverflowMenuControl(private val overflowMenuIcon: View) : PlayerControlView() {
    override fun bind(player: MediaPlayer) {
        addDisposable(overflowMenuIcon.clicks().subscribe { event -> controlEventSubject.onNext(ControlEvent.OverflowMenuRequested) })
        makeClickable(overflowMenuIcon)
    }

    override fun show() = showView(overflowMenuIcon)

    override fun hide() = hideView(overflowMenuIcon)
}
