package util

import kotlin.math.roundToLong

/** Times the analytics library reports, in seconds. */
object Durations {
    /** To the hundredth of a second. */
    fun round(seconds: Float): Float = (seconds * 100).roundToLong() / 100f
}
