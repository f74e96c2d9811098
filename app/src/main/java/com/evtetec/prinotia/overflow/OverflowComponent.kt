/*
 * Connects overflow entries to the card and Pinwheel list frameworks.
 * createOverflowComponentLayout pairs the overflow layout resource with
 * OverflowComponentViewBinder, and the extension below wraps a card as a Pinwheel list item.
 */
package com.evtetec.prinotia.overflow

import com.evtetec.prinotia.PrinoTiaLayouts
import com.evtetec.pinwheel.CardComponentItemAdapter
import com.evtetec.pinwheel.ComponentViewHolder as PinwheelComponent
import com.evtetec.pinwheel.createPinwheelItem
import com.evtetec.pinwheel.v2.PinwheelAdapterV2
import com.evtetec.pinwheel.v2.PinwheelDataItemV2
import com.evtetec.prism.card.CardComponent as Card
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.CardItem
import com.evtetec.prism.card.ComponentDetail

/**
 * Creates the [CardItem] for individual overflow components.
 */
fun createOverflowComponentLayout(): CardItem<OverflowComponentDetail> = CardItem(
    PrinoTiaLayouts.overflowComponent
) { OverflowComponentViewBinder(it) }

/**
 * The item is built by createPinwheelItem with a CardComponentItemAdapter keyed on the Pinwheel
 * ComponentViewHolder class; the result is typed for OverflowComponentDetail cards.
 */
fun Card<out ComponentDetail>.toOverflowComponentPinwheelItem(
    adapter: PinwheelAdapterV2<Card<*>, CardAction>
): PinwheelDataItemV2<Card<OverflowComponentDetail>, CardAction, PinwheelComponent<OverflowComponentDetail>> =
    createPinwheelItem(adapter) { CardComponentItemAdapter(PinwheelComponent::class.java, it) }
