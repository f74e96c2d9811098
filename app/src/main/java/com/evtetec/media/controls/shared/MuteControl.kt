/*
 * Keeps a mute icon in step with the player's volume changes and turns taps into a MuteToggled
 * event with the requested state. The constructor sets the initial icon before any player is
 * bound.
 */
package com.evtetec.media.controls.shared

import android.widget.ImageView
import com.evtetec.extensions.hideView
import com.evtetec.extensions.makeClickable
import com.evtetec.extensions.showView
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

class MuteControl(private val muteIcon: ImageView, muted: Boolean) : PlayerControlView() {
    init {
        MuteIcons.update(muteIcon, muted)
        makeClickable(muteIcon)
    }

    override fun bind(player: MediaPlayer) {
        addDisposable(player.volumeChanges().subscribe {
            MuteIcons.update(muteIcon, player.isMuted())
        })

        addDisposable(muteIcon.clicks().subscribe {
            // The requested state is the inverse of the icon's activated flag; this class never
            // sets that flag directly.
            val nowMuted = !muteIcon.isActivated
            controlEventSubject.onNext(ControlEvent.MuteToggled(nowMuted)) })
    }

    override fun show() = showView(muteIcon)

    override fun hide() = hideView(muteIcon)
}
