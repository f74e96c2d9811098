/*
 * Drives a skip button whose clicks, once bind has run, each emit the ControlEvent passed to the
 * constructor. The same class can therefore serve whichever event the caller supplies. show and
 * hide switch the button between visible and invisible.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.invisible
import com.evtetec.extensions.visible
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

internal class SkipControl
constructor(
    private val skipButton: View,
    private val controlEvent: ControlEvent
) : PlayerControlView() {

    override fun bind(player: MediaPlayer) {
        skipButton.clicks()
            .subscribe { controlEventSubject.onNext(controlEvent) }
            .addDisposable()
    }

    override fun show() {
        skipButton.visible()
    }

    override fun hide() {
        skipButton.invisible()
    }
}
