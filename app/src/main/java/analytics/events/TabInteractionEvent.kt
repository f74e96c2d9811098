/*
 * Records the selected tab and its page name as analytics key-value pairs.
 */
package analytics.events

import analytics.AnalyticsEvent

data class TabInteractionEvent(
    val tabSelected: String,
    val pageName: String
) : AnalyticsEvent {
    fun toPairs(): Sequence<Pair<String, Any>> = sequenceOf(
        "event_detail" to tabSelected,
        "page_name" to pageName
    )
}
