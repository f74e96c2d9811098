package com.evtetec.media.common.video.model

import com.evtetec.media.common.analytics.VideoStartType

/** How a card's player is asked to start: by autoplay or by the user, muted or not, on what content. */
class VideoPlayerParams(
    startType: VideoStartType = VideoStartType.AUTOSTART,
    val startMuted: Boolean = true,
    val contentType: String? = null,
    val contentId: String? = null,
) {
    private var start = startType
    private var requestedStartType: VideoStartType? = null

    val startType: VideoStartType get() = start

    fun startType(): VideoStartType = start

    fun setStartType(type: VideoStartType) {
        start = type
    }

    /** The start type the playback context asked for. */
    fun setVideoStartType(type: VideoStartType) {
        requestedStartType = type
    }

    fun videoStartType(): VideoStartType? = requestedStartType
}
