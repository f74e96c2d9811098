/*
 * Maps a format string to its Format constant by comparing each constant's value
 * case-insensitively, so "PNG" gives PNG and null or unmatched text gives UNKNOWN.
 */
package com.evtetec.media.player.ads

enum class Format(val value: String) {
    M3U8("m3u8"),
    ULNK("ulnk"),
    JS("js"),
    HTML("html"),
    PNG("png"),
    JPEG("jpeg"),
    JPG("jpg"),
    UNKNOWN("Unknown Format");

    companion object {
        @JvmStatic
        fun parseFormat(format: String?): Format {
            return fromValue(format)
        }

        private fun fromValue(format: String?): Format {
            return values().firstOrNull { it.value.equals(format, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
