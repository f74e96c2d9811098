package com.evtetec.media.controls.shared

import android.widget.ImageView
import com.evtetec.extensions.hideView
import com.evtetec.extensions.showView
import com.evtetec.media.controls.ControlEvent
import com.evtetec.media.controls.PlayerControlView
import com.evtetec.media.player.*
import com.evtetec.media.player.MediaPlayer
import com.jakewharton.rxbinding3.view.clicks

/**
 * A [PlayerControlView] for toggling presentation mode.
 */
class PresentationControl(
    private val presentationControlView: ImageView,
    isPresentationMode: Boolean
) : PlayerControlView() {

    init {
        // The activated flag starts as the presentation mode given at construction.
        presentationControlView.isActivated = isPresentationMode
        addDisposable(presentationControlView.clicks().subscribe {
            // Emits the opposite of the view's current activated value; this class never flips it,
            // so the value changes only when other code sets isActivated.
            controlEventSubject.onNext(ControlEvent.PresentationModeToggled(!presentationControlView.isActivated))
        })
    }

    override fun bind(player: MediaPlayer) {
        // no-op
    }

    override fun show() = showView(presentationControlView)

    override fun hide() = hideView(presentationControlView)
}
