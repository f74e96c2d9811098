package com.evtetec.helper.app

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Parses and formats the feed's dates. */
object DateHelper {
    /** A format of [pattern]; the feed's UTC pattern reads in UTC. */
    fun dateFormat(pattern: DatePattern): SimpleDateFormat =
        SimpleDateFormat(pattern.pattern, Locale.US).apply {
            if (pattern == DatePattern.UTC) timeZone = TimeZone.getTimeZone("UTC")
        }

    /** Now, in milliseconds. */
    fun currentTime(): Long = System.currentTimeMillis()
}
