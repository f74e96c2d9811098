package com.evtetec.pinwheel

import com.evtetec.pinwheel.v2.ItemAdapter
import com.evtetec.pinwheel.v2.PinwheelAdapterV2
import com.evtetec.pinwheel.v2.PinwheelDataItemV2
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.CardComponent
import com.evtetec.prism.card.CardItem
import com.evtetec.prism.card.ComponentDetail

/**
 * A helper function to make a [CardComponent] into a [PinwheelDataItemV2]
 */
fun <CustomComponentDetail : ComponentDetail> CardComponent<out ComponentDetail>.toPinwheelItem(
    adapter: PinwheelAdapterV2<CardComponent<*>, CardAction>): PinwheelDataItemV2<CardComponent<CustomComponentDetail>, CardAction, ComponentViewHolder<CustomComponentDetail>> {
    // Each call builds a new CardComponentItemAdapter for ComponentViewHolder only when the
    // adapter has none registered for this item's type.
    return createPinwheelItem(adapter) { CardComponentItemAdapter(ComponentViewHolder::class.java, it) }
}

/**
 * A helper function to make a [CardComponent] into a [PinwheelDataItemV2] ***for a
 * given [BaseComponentItemAdapter].*** The item adapter is only created with [itemAdaptorFactory]
 * when [adapter] has none yet for the item's type.
 */
@Suppress("UNCHECKED_CAST")
fun <DetailType : ComponentDetail, ItemType, EventType : Any> CardComponent<*>.createPinwheelItem(
    adapter: PinwheelAdapterV2<ItemType, EventType>, //This can be <CardComponent<*>, CardAction> if the adapter is the base and out types
    itemAdaptorFactory: (CardItem<DetailType>) -> BaseComponentItemAdapter<DetailType, ComponentViewHolder<DetailType>>): PinwheelDataItemV2<CardComponent<DetailType>, CardAction, ComponentViewHolder<DetailType>> {
    // Both casts are unchecked: the caller's DetailType must match the component's real detail
    // type, or the error appears when the data is used, not here.
    return PinwheelDataItemV2(this as CardComponent<DetailType>, (item as CardItem<DetailType>).getOrCreateItemAdapter(adapter, itemAdaptorFactory))
}

@Suppress("UNCHECKED_CAST")
private fun <DetailType : ComponentDetail, EventType : Any, ItemType> CardItem<DetailType>.getOrCreateItemAdapter(
    adapter: PinwheelAdapterV2<ItemType, EventType>,
    adaptorFactory: (CardItem<DetailType>) -> BaseComponentItemAdapter<DetailType, ComponentViewHolder<DetailType>>): ItemAdapter<CardComponent<DetailType>, CardAction, ComponentViewHolder<DetailType>> {
    // Generic arguments are erased, so this cast checks only that the result is an ItemAdapter,
    // not its type arguments.
    val existingAdapter = adapter.getItemAdapter(itemType) as? ItemAdapter<CardComponent<DetailType>, CardAction, ComponentViewHolder<DetailType>>
    return if (existingAdapter == null) {
        // The factory runs only on this path, so an adapter already known for itemType is reused.
        val newAdapter = adaptorFactory.invoke(this)
        adapter.isRegistered(newAdapter)
        newAdapter as ItemAdapter<CardComponent<DetailType>, CardAction, ComponentViewHolder<DetailType>>
    } else {
        existingAdapter
    }
}
