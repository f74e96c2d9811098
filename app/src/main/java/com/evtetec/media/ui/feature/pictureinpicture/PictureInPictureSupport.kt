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
