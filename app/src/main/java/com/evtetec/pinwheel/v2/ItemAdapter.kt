package com.evtetec.pinwheel.v2

import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable

/** A row of a [PinwheelAdapterV2]. */
open class PinwheelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /** Lets go of the item the row showed; a plain row holds nothing. */
    open fun recycle() {}
}

/**
 * One kind of row of a [PinwheelAdapterV2]: its view type and layout, the view holder made on the
 * layout's view, and the binding of a row's data, whose events the list adapter passes on.
 */
interface ItemAdapter<DataType, EventType, ViewHolderType : PinwheelViewHolder> {
    @get:LayoutRes
    val layoutId: Int

    fun viewType(): Int

    fun createViewHolder(view: View): ViewHolderType

    fun bind(viewHolder: PinwheelViewHolder, data: DataType): Observable<EventType>
}

/** Finds the item adapters of a list's rows. */
interface ItemAdapterLookup {
    /** The view holder last made for [itemAdapter]'s rows. */
    fun getViewHolderType(itemAdapter: ItemAdapter<*, *, *>): PinwheelViewHolder

    /**
     * Registers [itemAdapter] where its view type has none yet; true when it is the one registered
     * for its view type.
     */
    fun isRegistered(itemAdapter: ItemAdapter<*, *, *>): Boolean

    /** The item adapter of [itemType]; null when none is registered for it. */
    fun getItemAdapter(itemType: Int): ItemAdapter<*, *, *>?
}

/** A list whose rows emit events (the list adapter's `getEvents()`). */
interface PinwheelEventSource
