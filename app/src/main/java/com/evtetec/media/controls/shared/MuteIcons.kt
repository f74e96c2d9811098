/*
 * Shows mute state through the activated state, and describes the button by the action a tap would
 * take.
 */
package com.evtetec.media.controls.shared

import android.widget.ImageView
import com.evtetec.velmedex.R

/** The mute button: activated while muted. */
object MuteIcons {
    fun update(icon: ImageView, muted: Boolean) {
        icon.isActivated = muted
        icon.contentDescription = icon.context.getString(if (muted) R.string.media_unmute else R.string.media_mute)
    }
}
