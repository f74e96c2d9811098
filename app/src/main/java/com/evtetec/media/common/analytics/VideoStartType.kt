package com.evtetec.media.common.analytics

/** Whether playback was started by the user or started by itself. */
enum class VideoStartType { AUTOSTART, MANUAL }
