package com.evtetec.helper.app

/** The date formats the app shows dates in. */
enum class DatePattern(val pattern: String) {
    UTC("yyyy-MM-dd'T'HH:mm:ss'Z'"),
    FULL_MONTH_DAY_YEAR_HOUR_MINUTES("MMMM d, yyyy, h:mm a"),
    SHORT_HOUR_MINUTES_AM_PM("h:mm a"),
    SHORT_MONTH_DAY("MMM d"),
    SHORT_MONTH_DAY_YEAR("MMM d, yyyy"),
}
