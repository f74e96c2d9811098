/*
 * Activity helpers for picture-in-picture and for showing an error message as a short toast.
 */
package com.evtetec.extensions

import android.app.Activity
import android.app.PictureInPictureParams
import android.widget.Toast
import com.evtetec.common.ErrorMessages

fun Activity.isPictureInPictureActive(): Boolean = isInPictureInPictureMode

/** Builds the params only where picture-in-picture exists (API 26 up). */
fun Activity.setPictureInPictureParams(params: () -> PictureInPictureParams) {
    // Below API 26 the call is skipped and params is never invoked, so the builder is not run
    // where the API is absent.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        setPictureInPictureParams(params())
    }
}

fun Activity.showErrorMessage(message: ErrorMessages) {
    Toast.makeText(this, message.messageId, Toast.LENGTH_SHORT).show()
}
