package com.evtetec.prinotia.overflow

import com.evtetec.pinwheel.PinwheelDiffCallback
import com.evtetec.pinwheel.v2.PinwheelAdapterV2
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.CardComponent
import com.evtetec.prism.card.ComponentData

/** An entry of a card's overflow menu as a row of the menu's list. */
typealias OverflowComponent = CardComponent<OverflowComponentDetail>

/** The rows of an overflow menu, one per entry of [details], in their order. */
fun overflowComponents(details: List<OverflowComponentDetail>): List<OverflowComponent> {
    val layout = createOverflowComponentLayout()
    return details.map { CardComponent(ComponentData.Standard(it), layout) }
}

/**
 * The list of an overflow menu's rows: [submit] shows them; a tap on an enabled row comes out of
 * `getEvents()` as a [CardAction.Click] with the entry's id and the entry, whose `action` is what
 * the user chose.
 */
class OverflowComponentAdapter : PinwheelAdapterV2<CardComponent<*>, CardAction>(emptySet(), PinwheelDiffCallback()) {
    fun submit(components: List<OverflowComponent>) = submitList(components.map { it.toOverflowComponentPinwheelItem(this) })
}
