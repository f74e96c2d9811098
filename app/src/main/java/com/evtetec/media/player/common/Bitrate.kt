package com.evtetec.media.player.common

/** Which bitrate a stream-quality reading reports. */
enum class Bitrate { VIDEO, AUDIO, TOTAL }
