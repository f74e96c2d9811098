/*
 * Turns a timestamp string into display text based on elapsed time: "Just Now" under a minute, a
 * relative phrase under a day, day counts up to three days, and a short date after that.
 */
@file:JvmName("RelativeTimeFormatter")

package app.media

import java.util.Calendar
import java.util.Date

import dates.DatePattern
import dates.DateUtils

fun formatTimestamp(raw: String, sourceFormat: DatePattern?): String =
    formatRelativeTime(raw, sourceFormat)

/**
 * The year is shown only when the date falls outside the current calendar year.
 */
fun formatShortDate(date: Date): String {
    val dateCalendar = Calendar.getInstance().apply { this.time = date }
    val thisYear = Calendar.getInstance()
    val isSameYear = dateCalendar.get(Calendar.YEAR) == thisYear.get(Calendar.YEAR)
    val pattern = if (isSameYear) DatePattern.SHORT_MONTH_DAY else DatePattern.SHORT_MONTH_DAY_YEAR
    return DateUtils.format(pattern, date, true)
}

fun formatRelativeTime(rawTime: String, sourceFormat: DatePattern?): String {
    val sourceDateFormat = DateUtils.formatter(sourceFormat ?: DatePattern.UTC)
    val parsedDate = sourceDateFormat.parse(rawTime)
    // A null parse result gives an empty string.
    val time: Long = parsedDate?.time ?: return ""
    val now = DateUtils.currentTimeMillis()
    val elapsed = now - time

    if (isJustNow(elapsed)) return "Just Now"
    if (isWithinDays(elapsed, 1)) {
        // The parsed date is reformatted as UTC for relativeTime; if that gives null, the raw
        // input is tried instead, with any exception treated as null.
        val todayDate = DateUtils.formatter(DatePattern.UTC).format(parsedDate)
        return DateUtils.relativeTime(todayDate) ?: runCatching { DateUtils.relativeTime(rawTime) }.getOrNull() ?: ""
    }
    if (isWithinDays(elapsed, 2)) return "1 day ago"
    if (isWithinDays(elapsed, 3)) return "2 days ago"
    return formatShortDate(parsedDate)
}

fun isJustNow(elapsed: Long): Boolean = elapsed < 60 * 1000 // < 1 min
/**
 * For example, 30 hours elapsed fails the 1-day check (86,400,000 ms) but passes the 2-day one,
 * giving "1 day ago".
 */
fun isWithinDays(elapsed: Long, days: Int): Boolean = elapsed < days * 86_400_000L
