/*
 * Event for a successful entity load, carrying the lead card data, which may be null.
 */
package entity

import components.CardComponentData
import events.Event

data class EntityLoadSuccessEvent(
    val lead: CardComponentData?,
) : Event
