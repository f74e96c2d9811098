package com.evtetec.media.player.model

enum class VideoPlayerStreamType { LIVE, ON_DEMAND }

/** ALL: every control (seek included); LINEAR: play/pause only, as for live channels. */
enum class ControlConfiguration { ALL, LINEAR }

data class UiConfiguration(private val streamType: VideoPlayerStreamType, val hidePlayerControls: Boolean = false) {
    fun getStreamType(): VideoPlayerStreamType = streamType
}
