package analytics

/** An event for the analytics receivers; the vision sink logs them. */
interface AnalyticsEvent : vision.AnalyticsEvent {
    /** A played item: its id, title, length in seconds and how it started. */
    data class Content(
        val id: String,
        val title: String,
        val duration: Float,
        val autoStartType: String,
        val playbackType: String
    ) : AnalyticsEvent

    data class Id(val id: String) : AnalyticsEvent

    data class IdWithValue(val id: String, val value: String) : AnalyticsEvent
}
