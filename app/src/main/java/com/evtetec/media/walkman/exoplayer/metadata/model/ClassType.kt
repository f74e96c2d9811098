/*
 * Maps a class string to the entry whose type matches exactly, or UNKNOWN when none does.
 */
package com.evtetec.media.walkman.exoplayer.metadata.model

internal enum class ClassType(val type: String) {
    PREPLAY_DATA("urn:uplynk:ad-data:preplay:v2"),
    AD_BREAK("urn:uplynk:ad-data:break_info"),
    UNKNOWN("");

    companion object {
        fun fromType(data: String): ClassType = values()
            .firstOrNull {
                it.type == data
            } ?: UNKNOWN
    }
}
