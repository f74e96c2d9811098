package com.evtetec.media.ui.feature.pictureinpicture.extensions

import android.app.Activity
import android.app.PictureInPictureParams
import android.os.Build
import androidx.annotation.RequiresApi
import com.evtetec.media.common.player.PictureInPictureVideoPlayerActivity

/** Sets the activity's picture-in-picture params (a player activity keeps them as well). */
@RequiresApi(Build.VERSION_CODES.O)
fun Activity.updatePictureInPictureParams(build: () -> PictureInPictureParams) {
    val params = build()
    (this as? PictureInPictureVideoPlayerActivity)?.onPictureInPictureParamsUpdated(params)
    setPictureInPictureParams(params)
}
