package com.evtetec.media.controls.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar

/** The player's seek bar: reports the time under the thumb, shows ad markers and can lock seeking. */
class ExpandableTravelSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.appcompat.widget.AppCompatSeekBar(context, attrs) {

    interface TimeIndicatorListener {
        fun onTimeIndicatorChanged(currentTimeMs: Int) = onTimeChanged(currentTimeMs)
        fun onTimeChanged(currentTimeMs: Int) {}
    }

    private var timeIndicatorListener: TimeIndicatorListener? = null
    private var seekingEnabled = true

    /** Ad break positions (ms) drawn on the bar. */
    var adMarkers: List<Int> = emptyList()
        private set

    fun setTimeIndicatorListener(listener: TimeIndicatorListener) {
        timeIndicatorListener = listener
    }

    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        timeIndicatorListener?.onTimeIndicatorChanged(progress)
    }

    /** The ad breaks: position and whether played. */
    fun setAdMarkers(markers: List<Pair<Int, Boolean>>?) {
        adMarkers = markers.orEmpty().map { it.first }
        invalidate()
    }

    fun setSecondaryProgressPercentage(percentage: Int) {
        secondaryProgress = max * percentage.coerceIn(0, 100) / 100
    }

    fun disableSeeking() {
        seekingEnabled = false
    }

    fun enableSeeking() {
        seekingEnabled = true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = seekingEnabled && super.onTouchEvent(event)
}
