/*
 * Wraps a group card item in PinwheelItem.GroupCard, then casts it to a PinwheelItem typed by the
 * group content and its PinwheelBinder.
 */
package com.evtetec.prinotia.view

import com.evtetec.pinwheel.PinwheelBinder
import com.evtetec.pinwheel.PinwheelItem
import com.evtetec.prism.card.CardItem
import com.evtetec.prism.card.ComponentDetail

val PinwheelGroupCard = { it: CardItem<ComponentDetail.Content2.Group> ->
    PinwheelItem.GroupCard(it) as PinwheelItem<ComponentDetail.Content2.Group, PinwheelBinder<ComponentDetail.Content2.Group>>
}
