/*
 * Event carrying a clicked entity lead's card data and nullable ctaContent.
 */
package entity

import components.CardComponentData
import events.Event

data class EntityLeadClickedEvent(
    val data: CardComponentData,
    val ctaContent: String?,
) : Event
