/*
 * Gives a picture-in-picture params builder preset to a 16:9 aspect ratio; callers can add more
 * settings before they call build.
 */
package com.evtetec.extensions

import android.app.PictureInPictureParams
import android.os.Build
import android.util.Rational
import androidx.annotation.RequiresApi

/** Picture-in-picture params in the player's 16:9. */
object PictureInPictureParamsBuilder {
    @RequiresApi(Build.VERSION_CODES.O)
    fun create(): PictureInPictureParams.Builder = PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9))
}
