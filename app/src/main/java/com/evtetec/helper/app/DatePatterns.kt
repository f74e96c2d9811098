package com.evtetec.helper.app

/** Finds the app's date pattern a feed names. */
object DatePatterns {
    /** The pattern whose name or format is [pattern], or null. */
    fun fromPattern(pattern: String): DatePattern? =
        DatePattern.entries.firstOrNull { it.name.equals(pattern, ignoreCase = true) || it.pattern == pattern }
}
