/*
 * Turns clicks on the open and close settings icons into visibility events on the shared control
 * event stream, while show and hide toggle only the open icon; clicks are forwarded only after
 * bind has run.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.gone
import com.evtetec.extensions.visible
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

internal class SettingsControl
constructor(
    private val settingsIcon: View,
    private val settingsCloseIcon: View
) : PlayerControlView() {

    // Each icon only emits a visibility request; neither show nor hide2 touches settingsCloseIcon.
    override fun bind(player: MediaPlayer) {
        // Each bind call subscribes again, so binding twice emits each event twice per click.
        settingsIcon.clicks()
                .subscribe { controlEventSubject.onNext(ControlEvent.SettingsVisibilityChanged(true)) }
                .addDisposable()
        settingsCloseIcon.clicks()
                .subscribe { controlEventSubject.onNext(ControlEvent.SettingsVisibilityChanged(false)) }
                .addDisposable()
    }

    override fun show() {
        settingsIcon.visible()
    }

    override fun hide() {
        // Gone rather than invisible, so the icon gives up its layout space while hidden.
        settingsIcon.gone()
    }
}
