package com.evtetec.media.common.utils

import com.evtetec.media.common.analytics.VideoStartType

/** The start type named by [value] (any case), else [default]. */
fun parseVideoStartType(value: String?, default: VideoStartType): VideoStartType =
    VideoStartType.values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: default
