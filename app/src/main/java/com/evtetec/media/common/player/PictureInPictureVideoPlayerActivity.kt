package com.evtetec.media.common.player

import android.app.PictureInPictureParams

/** A player activity that can go picture-in-picture; it keeps the params last set. */
interface PictureInPictureVideoPlayerActivity {
    fun onPictureInPictureParamsUpdated(params: PictureInPictureParams)
}
