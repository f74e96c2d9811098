/*
 * Shows or hides a share icon according to a fixed ShareControlState and sends
 * ControlEvent.ShareRequested on each click. The click subscription is made in init, so it exists
 * before bind, which does nothing here. Both show and hide act only through that state.
 */
package com.evtetec.media.controls.shared

import android.view.View
import com.evtetec.extensions.gone
import com.evtetec.extensions.invisible
import com.evtetec.extensions.visible
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.controls.player.ShareControlState
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

internal class ShareControl
constructor(
    private val shareIcon: View,
    private var shareControlState: ShareControlState
) : PlayerControlView() {

    // The subscription is registered with addDisposable, so it is released through the base class.
    init {
        shareIcon.clicks()
            .subscribe { controlEventSubject.onNext(ControlEvent.ShareRequested) }
            .addDisposable()
    }

    override fun bind(player: MediaPlayer) {}

    override fun show() {
        updateShareState(shareControlState)
    }

    // When the state is SHOW the icon is made invisible; when it is HIDE it stays gone in both
    // show and hide.
    override fun hide() {
        when (shareControlState) {
            ShareControlState.SHOW -> shareIcon.invisible()
            ShareControlState.HIDE -> shareIcon.gone()
        }
    }

    private fun updateShareState(contentState: ShareControlState = shareControlState) {
        when (contentState) {
            ShareControlState.SHOW -> shareIcon.visible()
            ShareControlState.HIDE -> shareIcon.gone()
        }
    }
}
