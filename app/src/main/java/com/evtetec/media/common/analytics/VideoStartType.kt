package com.evtetec.media.common.analytics

/** How a video started: by itself or by the user. */
enum class VideoStartType { AUTOSTART, MANUAL }
