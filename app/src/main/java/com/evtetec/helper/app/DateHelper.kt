package com.evtetec.helper.app

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** Parses and formats the feed's dates. */
object DateHelper {
    private fun format(pattern: DatePattern, localTimeZone: Boolean) =
        SimpleDateFormat(pattern.pattern, Locale.US).apply {
            timeZone = if (localTimeZone) TimeZone.getDefault() else TimeZone.getTimeZone("UTC")
        }

    private fun parse(pattern: DatePattern, date: String): Date? =
        try {
            format(pattern, false).parse(date)
        } catch (e: ParseException) {
            null
        }

    /** [date], read with [inPattern] in UTC, written with [outPattern]; the input where it does not parse. */
    fun formatDate(inPattern: DatePattern, outPattern: DatePattern, date: String, localTimeZone: Boolean): String =
        parse(inPattern, date)?.let { format(outPattern, localTimeZone).format(it) } ?: date

    /** As [formatDate]; null for no date. */
    fun formatOptionalDate(inPattern: DatePattern, outPattern: DatePattern, date: String?, localTimeZone: Boolean): String? =
        date?.let { formatDate(inPattern, outPattern, it, localTimeZone) }

    fun isValidDate(pattern: DatePattern, date: String): Boolean = parse(pattern, date) != null

    /** Whether the UTC [date] falls on today, here. */
    fun isToday(date: String): Boolean {
        val parsed = parse(DatePattern.UTC, date) ?: return false
        val day = Calendar.getInstance().apply { time = parsed }
        val today = Calendar.getInstance()
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
    }

    /** The app's pattern a feed names; the full date and time for an unknown one. */
    fun toDatePattern(pattern: String): DatePattern = DatePatterns.fromPattern(pattern) ?: DatePattern.FULL_MONTH_DAY_YEAR_HOUR_MINUTES

    /** "5m ago", "3h ago" or "2d ago" for a UTC [date] in the past; null for one that does not parse or lies ahead. */
    fun toRelativeTime(date: String): String? {
        val parsed = parse(DatePattern.UTC, date) ?: return null
        val elapsed = System.currentTimeMillis() - parsed.time
        if (elapsed < 0) return null
        return when {
            elapsed < TimeUnit.HOURS.toMillis(1) -> "${TimeUnit.MILLISECONDS.toMinutes(elapsed)}m ago"
            elapsed < TimeUnit.DAYS.toMillis(1) -> "${TimeUnit.MILLISECONDS.toHours(elapsed)}h ago"
            else -> "${TimeUnit.MILLISECONDS.toDays(elapsed)}d ago"
        }
    }

    /** A format of [pattern]; the feed's UTC pattern reads in UTC. */
    fun dateFormat(pattern: DatePattern): SimpleDateFormat =
        SimpleDateFormat(pattern.pattern, Locale.US).apply {
            if (pattern == DatePattern.UTC) timeZone = TimeZone.getTimeZone("UTC")
        }

    /** Now, in milliseconds. */
    fun currentTime(): Long = System.currentTimeMillis()
}
