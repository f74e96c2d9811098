package com.evtetec.media.common.utils

import com.evtetec.media.common.analytics.VideoStartType

/** The start type named by [value] in any case, or [default] when it names none. */
fun parseVideoStartType(value: String?, default: VideoStartType): VideoStartType =
    VideoStartType.entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: default
