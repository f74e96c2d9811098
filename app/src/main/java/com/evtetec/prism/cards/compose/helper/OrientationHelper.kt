package com.evtetec.prism.cards.compose.helper

import android.content.res.Configuration
import android.view.OrientationEventListener

object OrientationHelper {
    /**
     * Whether the device held at [degrees] (as an [OrientationEventListener] reports it; unknown counts
     * as unchanged) is in [orientation] ([Configuration.ORIENTATION_PORTRAIT] or `LANDSCAPE`).
     */
    fun isSameOrientation(degrees: Int, orientation: Int): Boolean {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) return true
        val landscape = degrees % 180 in 46..134
        return landscape == (orientation == Configuration.ORIENTATION_LANDSCAPE)
    }
}
