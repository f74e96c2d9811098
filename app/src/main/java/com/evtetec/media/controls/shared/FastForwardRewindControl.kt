/*
 * Offers skip-forward and skip-back buttons whose clicks emit requests carrying the bound player
 * and a fixed number of seconds. bind must run before clicks do anything. It reads the player's
 * current control configuration, wires the clicks only for ALL, and otherwise makes both views
 * invisible. show later checks the stored configuration.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.makeInvisible
import com.evtetec.extensions.showView
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.evtetec.media.player.model.ControlConfiguration
import com.jakewharton.rxbinding3.view.clicks

/**
 * A [PlayerControlView] for skipping forward / backward in the media.
 */
class FastForwardRewindControl(
        private val fastForwardView: View,
        private val rewindView: View,
        private val skipAmountSeconds: Int
) : PlayerControlView() {
    /**
     * Defaults to ALL, so show displays both buttons if it is called before bind; bind overwrites
     * this value.
     */
    private var configuration = ControlConfiguration.ALL

    override fun bind(player: MediaPlayer) {
        configuration = player.controlConfigurations().current()
        // This is the only place click subscriptions are added, once per bind call; for any
        // configuration other than ALL, the buttons get none.
        if (configuration == ControlConfiguration.ALL) {
            addDisposable(fastForwardView.clicks().subscribe {
                controlEventSubject.onNext(ControlEvent.FastForwardRequested(player, skipAmountSeconds))
            })
            addDisposable(rewindView.clicks().subscribe {
                controlEventSubject.onNext(ControlEvent.RewindRequested(player, skipAmountSeconds))
            })
        } else {
            makeInvisible(fastForwardView)
            makeInvisible(rewindView)
        }
    }

    override fun show() {
        if (configuration == ControlConfiguration.LINEAR) {
            return
        }
        showView(fastForwardView)
        showView(rewindView)
    }

    override fun hide() {
        makeInvisible(fastForwardView)
        makeInvisible(rewindView)
    }

    /**
     * Sets whether or not the fast forward and rewind controls are enabled.
     */
    fun setControlsEnabled(value: Boolean) {
        // Only toggles isEnabled; visibility and the click subscriptions are left as they are.
        fastForwardView.isEnabled = value
        rewindView.isEnabled = value
    }
}
