/*
 * Drives a closed-caption icon from the player's caption state and turns taps on it into
 * CaptionToggle events. The icon is enabled only when the player has captions, and activated only
 * when captions are also on. Its state is worked out again at bind, on each change to caption
 * enabling or track selection, and after each ad break ends. The constructor flag only sets the
 * activated look until bind overwrites it.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.gone
import com.evtetec.extensions.visible
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.ControlStrings
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

class CaptionControl(
    private val ccIcon: View,
    captionsActivated: Boolean
) : PlayerControlView() {

    init {
        ccIcon.isActivated = captionsActivated
    }

    override fun bind(player: MediaPlayer) {
        applyCaptionState(player.trackManager?.captionsEnabled() == true, player.hasCaptions())

        ccIcon.clicks()
            .subscribe {
                // With the icon disabled, meaning there are no captions, the tap reports false and
                // leaves the player unchanged.
                if (!ccIcon.isEnabled) {
                    controlEventSubject.onNext(ControlEvent.CaptionToggle(false))
                } else {
                    // Example: an activated icon means captions are on, so a tap turns them off
                    // and reports false. The icon itself changes only when the track manager
                    // emits; with no track manager, it waits for the next ad break end.
                    val enabled = !ccIcon.isActivated
                    player.setCaptionsEnabled(enabled)
                    controlEventSubject.onNext(ControlEvent.CaptionToggle(enabled))
                }
            }
            .addDisposable()

        subscribeToTracks(player)

        player.adsManager
            ?.getBreakEndEvents()
            ?.subscribe {
                applyCaptionState(player.trackManager?.captionsEnabled() == true, player.hasCaptions())
            }
            ?.addDisposable()
    }

    override fun show() {
        ccIcon.visible()
    }

    override fun hide() {
        ccIcon.gone()
    }

    private fun subscribeToTracks(player: MediaPlayer) {
        val trackManager = player.trackManager ?: return
        trackManager.captionsEnabledChanges()
            .subscribe { enabled -> applyCaptionState(enabled, player.hasCaptions()) }
            .addDisposable()
        trackManager.trackSelectionChanges()
            .subscribe { applyCaptionState(trackManager.captionsEnabled(), player.hasCaptions()) }
            .addDisposable()
    }

    private fun applyCaptionState(enabled: Boolean, hasCaptions: Boolean) {
        ccIcon.apply {
            isEnabled = hasCaptions
            isActivated = hasCaptions && enabled
            contentDescription = if (hasCaptions && enabled) {
                context.getString(ControlStrings.cc)
            } else {
                context.getString(ControlStrings.cc_off)
            }
        }
    }
}
