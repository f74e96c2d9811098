/*
 * Describes a user's interaction with a piece of content and turns it into analytics key-value
 * pairs. The six required fields are always emitted. The three section fields fall back to "na"
 * when null. The module and content fields are left out when null. The card position attributes,
 * which depend on contentType, come last.
 */
package analytics.events

import analytics.AnalyticsEvent

import positions.CardPosition
import positions.toEventAttributes

data class ContentInteractionEvent(
    val eventDetails: String,
    val contentId: String,
    val contentType: String,
    val actionMethod: String,
    val actionLocation: String,
    val pageName: String,
    val moduleName: String? = null,
    val contentName: String? = null,
    val modulePositionNumber: String? = null,
    val section: String? = null,
    val section2: String? = null,
    val section3: String? = null
) : AnalyticsEvent {
    /**
     * Only the exact string "article" gives IN_FOCUS; "Article", "video" or any other value gives
     * CARD.
     */
    val cardPosition = if (contentType == "article") CardPosition.IN_FOCUS else CardPosition.CARD

    /**
     * Each null module or content field turns into a null entry, which filterNotNull then drops.
     * For example, when moduleName is null the output has no module_name key, but a null section
     * still appears as section "na".
     */
    fun toPairs(): Sequence<Pair<String, Any>> = sequenceOf(
        "event_detail" to eventDetails,
        "content_id" to contentId,
        "content_type" to contentType,
        "action_method" to actionMethod,
        "action_location" to actionLocation,
        "page_name" to pageName,
        "section" to (section ?: "na"),
        "section2" to (section2 ?: "na"),
        "section3" to (section3 ?: "na"),
        moduleName?.let { "module_name" to it },
        contentName?.let { "content_name" to it },
        modulePositionNumber?.let { "module_position_number" to it },
        cardPosition.toEventAttributes()
    ).filterNotNull()
}
