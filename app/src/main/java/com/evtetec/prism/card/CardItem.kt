package com.evtetec.prism.card

import android.view.View
import androidx.annotation.LayoutRes
import io.reactivex.Observable

/** How a card lays out in a View list: its layout and the binder made on the layout's view. */
class CardItem<D : ComponentDetail>(@LayoutRes val layoutId: Int, val createBinder: (View) -> CardViewBinder<D>) {
    /** The view type of the card's rows: one per layout. */
    val itemType: Int get() = layoutId
}

/** Binds a card's data to the views of its layout; what the user does on them comes out as actions. */
interface CardViewBinder<D : ComponentDetail> {
    fun bind(cardData: ComponentData<D>): Observable<CardAction>
}

/** A card of a View list: its [data] and the [item] that lays it out. */
data class CardComponent<D : ComponentDetail>(val data: ComponentData<D>, val item: CardItem<D>)
