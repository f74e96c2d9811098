/*
 * Wraps a regular card item in PinwheelItem.RegularCard, then casts it to a PinwheelItem typed by
 * the regular content and its PinwheelBinder.
 */
package com.evtetec.prinotia.view

import com.evtetec.pinwheel.PinwheelBinder
import com.evtetec.pinwheel.PinwheelItem
import com.evtetec.prism.card.CardItem
import com.evtetec.prism.card.ComponentDetail

val PinwheelRegularCard = { it: CardItem<ComponentDetail.Content2.Regular> ->
    PinwheelItem.RegularCard(it) as PinwheelItem<ComponentDetail.Content2.Regular, PinwheelBinder<ComponentDetail.Content2.Regular>>
}
