package analytics.events

import analytics.AnalyticsEvent

/**
 * Sent when a user opens a media item.
 */
internal data class OpenMediaEvent(
    val contentId: String,
    val type: String
) : AnalyticsEvent
