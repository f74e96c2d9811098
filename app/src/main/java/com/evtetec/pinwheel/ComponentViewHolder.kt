package com.evtetec.pinwheel

import android.view.View
import com.evtetec.pinwheel.v2.ItemAdapter
import com.evtetec.pinwheel.v2.PinwheelViewHolder
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.CardComponent
import com.evtetec.prism.card.CardItem
import com.evtetec.prism.card.CardViewBinder
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Observable

/** A card's row: its view and the binder its [CardItem] made on it. */
class ComponentViewHolder<D : ComponentDetail>(view: View, cardItem: CardItem<D>) : PinwheelViewHolder(view) {
    val binder: CardViewBinder<D> = cardItem.createBinder(view)
}

/**
 * The rows of one [CardItem]: its layout, one view type per layout; a row binds its card with the
 * item's binder, and the binder's actions are the row's events. [viewHolderClass] is the class of
 * the rows it makes.
 */
abstract class BaseComponentItemAdapter<D : ComponentDetail, VH : ComponentViewHolder<D>>(
    private val viewHolderClass: Class<*>,
    protected val cardItem: CardItem<D>,
) : ItemAdapter<CardComponent<D>, CardAction, VH> {
    override val layoutId: Int get() = cardItem.layoutId

    override fun viewType(): Int = cardItem.itemType

    @Suppress("UNCHECKED_CAST")
    override fun bind(viewHolder: PinwheelViewHolder, data: CardComponent<D>): Observable<CardAction> =
        (viewHolderClass.cast(viewHolder) as VH).binder.bind(data.data)
}

/** The rows of a [CardItem] as plain [ComponentViewHolder]s. */
class CardComponentItemAdapter<D : ComponentDetail>(viewHolderClass: Class<*>, cardItem: CardItem<D>) :
    BaseComponentItemAdapter<D, ComponentViewHolder<D>>(viewHolderClass, cardItem) {
    override fun createViewHolder(view: View): ComponentViewHolder<D> = ComponentViewHolder(view, cardItem)
}
