package com.evtetec.media.ui.feature.pictureinpicture

import android.app.Activity
import com.evtetec.media.ui.feature.pictureinpicture.receiver.PictureInPictureReceiver
import com.evtetec.media.ui.feature.pictureinpicture.receiver.PictureInPictureReceivers

/** Told when the screen enters or leaves picture-in-picture. */
fun interface PictureInPictureTracker {
    fun onPictureInPictureModeChanged(isInPictureInPicture: Boolean)
}

/** Raised by a player that wants the screen to enter picture-in-picture. */
object EnterPictureInPictureAction

/** The receiver registered for the remote actions, if any. */
data class PictureInPictureReceiverHolder(val action: PictureInPictureReceiver?)

fun Activity.unregisterPictureInReceiverIfNotNull(receiver: PictureInPictureReceiver?) {
    receiver?.let { PictureInPictureReceivers.unregister(it, this) }
}

/** Whether a player screen is in picture-in-picture. */
sealed class PictureInPictureMode {
    object Inactive : PictureInPictureMode()

    sealed class Active : PictureInPictureMode() {
        object Entering : Active()
        object Entered : Active()
    }

    fun isPictureInPicture(): Boolean = this is Active

    /** The feed's videos don't play by themselves while a player is in picture-in-picture. */
    fun allowsAutoPlay(): Boolean = !isPictureInPicture()
}

/** A picture-in-picture change a player screen reports. */
data class PictureInPictureModeChanged(val mode: PictureInPictureMode)
