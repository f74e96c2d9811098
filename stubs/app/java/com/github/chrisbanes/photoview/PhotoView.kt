// Stand-in for the PhotoView library's image view (com.github.chrisbanes.photoview, not served by Maven
// Central): an ImageView that reports a tap with where it landed. No pinch zoom.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

fun interface OnViewTapListener {
    fun onViewTap(view: View, x: Float, y: Float)
}

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var lastX = 0f
    private var lastY = 0f

    fun setOnViewTapListener(listener: OnViewTapListener) =
        setOnClickListener { listener.onViewTap(it, lastX, lastY) }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        lastX = event.x
        lastY = event.y
        return super.onTouchEvent(event)
    }
}
