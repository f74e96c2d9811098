/*
 * Models the stream's audio and text tracks by language, and holds stream quality readings that
 * are read through getters. Text tracks are equal only when their runtime class, language and
 * forced flag all match, and the hash uses only language and forced flag.
 */
package com.evtetec.media.player.common.model

/** An audio or text track of the stream, by language. */
sealed class Track(open val language: String?) {
    data class AudioTrack(override val language: String?) : Track(language)

    open class TextTrack(override val language: String?, val isForced: Boolean = false) : Track(language) {
        /**
         * The javaClass check keeps NoTrack from equaling a plain TextTrack("none") that is not
         * forced, even though every compared field matches.
         */
        override fun equals(other: Any?) = other is TextTrack && other.javaClass == javaClass &&
            other.language == language && other.isForced == isForced
        override fun hashCode() = (language?.hashCode() ?: 0) * 31 + isForced.hashCode()
        override fun toString() = "TextTrack($language, forced=$isForced)"
    }

    /** "No subtitles": the text track selected when captions are off. */
    object NoTrack : TextTrack("none") {
        override val language: String get() = "none"
    }
}

data class StreamQuality(
    private val bitrate: Long,
    private val averageBitrate: Long,
    private val droppedFrames: Int,
    private val bufferLength: Long,
    private val frameRate: Float
) {
    fun getBitrate() = bitrate
    fun getAverageBitrate() = averageBitrate
    fun getDroppedFrames() = droppedFrames
    fun getBufferLength() = bufferLength
    fun getFrameRate() = frameRate
}
