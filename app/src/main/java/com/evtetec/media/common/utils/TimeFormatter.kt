/*
 * Formats a millisecond position as clock text with US digits; a negative position counts as zero.
 */
package com.evtetec.media.common.utils

import java.util.Locale
import java.util.concurrent.TimeUnit

/** How a duration is written: h:mm:ss, mm:ss or m:ss. */
sealed class TimeFormat {
    object HoursFormat : TimeFormat()
    object MinutesFormat : TimeFormat()
    object SecondsFormat : TimeFormat()
}

object TimeFormatter {
    fun format(currentTimeMs: Int, outputFormat: TimeFormat): String = format(currentTimeMs.toLong(), outputFormat)

    fun format(currentTimeMs: Long, outputFormat: TimeFormat): String {
        // Whole seconds, truncated: 3,725,999 ms is 3725 s, which HoursFormat writes as 1:02:05.
        val total = TimeUnit.MILLISECONDS.toSeconds(currentTimeMs.coerceAtLeast(0))
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val seconds = total % 60
        return when (outputFormat) {
            TimeFormat.HoursFormat -> String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
            // The minute formats never roll over into hours, so 3725 s is 62:05 in both. They
            // differ in padding only: 309 s is 05:09 here and 5:09 in SecondsFormat.
            TimeFormat.MinutesFormat -> String.format(Locale.US, "%02d:%02d", total / 60, seconds)
            TimeFormat.SecondsFormat -> String.format(Locale.US, "%d:%02d", total / 60, seconds)
        }
    }
}
