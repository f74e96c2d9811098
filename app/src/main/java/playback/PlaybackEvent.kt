package playback

/** What the player reports for analytics: the item it loaded, and events of the playing item. */
sealed class PlaybackEvent {
    /** An item loaded; duration in milliseconds, type ON_DEMAND or LIVE. */
    data class Content(val id: String?, private val title: String?, private val duration: Long?, private val playbackType: String?) : PlaybackEvent() {
        fun title(): String? = title
        fun duration(): Long? = duration
        fun playbackType(): String? = playbackType
    }

    /** An event of the playing item, named by the id. */
    data class Id(val id: String) : PlaybackEvent()

    data class IdWithValue(val id: String, private val value: String) : PlaybackEvent() {
        fun value(): String = value
    }
}
