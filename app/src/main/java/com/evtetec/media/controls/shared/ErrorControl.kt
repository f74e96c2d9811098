/*
 * Turns the player's error stream into Error events and taps on the retry icon into Retry events;
 * it has no views of its own to show or hide, so both visibility methods do nothing.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.playerErrors
import com.jakewharton.rxbinding3.view.clicks

class ErrorControl(retryIcon: View) : PlayerControlView() {
    init {
        retryIcon.clicks()
            .subscribe {
                controlEventSubject.onNext(ControlEvent.Retry)
            }
            .addDisposable()
    }

    override fun bind(player: MediaPlayer) {
        player.playerErrors().subscribe { controlEventSubject.onNext(ControlEvent.Error(it)) }
            .addDisposable()
    }

    override fun show() {
    }

    override fun hide() {
    }
}
