package com.evtetec.media.controls.shared.video.util

import android.view.View

/** Fits a video of a given size into its surface's parent, keeping the aspect ratio. */
object VideoSizeUtils {
    /** Width over height of the video; 16:9 until the size is known. */
    fun calculateSize(width: Int, height: Int): Float = if (width > 0 && height > 0) width.toFloat() / height else 16f / 9f

    fun applySize(view: View, aspectRatio: Float) {
        val parent = view.parent as? View ?: return
        val parentWidth = parent.width.takeIf { it > 0 } ?: return
        val params = view.layoutParams ?: return
        params.width = parentWidth
        params.height = (parentWidth / aspectRatio).toInt()
        view.layoutParams = params
    }
}
