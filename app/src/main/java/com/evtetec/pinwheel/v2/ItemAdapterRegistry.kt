package com.evtetec.pinwheel.v2

import android.view.LayoutInflater
import android.view.ViewGroup

/** The item adapters of a list, one per view type. */
class ItemAdapterSet(itemAdapters: Set<ItemAdapter<*, *, *>>) {
    private val byViewType = itemAdapters.associateByTo(mutableMapOf()) { it.viewType() }

    operator fun get(viewType: Int): ItemAdapter<*, *, *>? = byViewType[viewType]

    /** Adds [itemAdapter] where its view type has none; the one now registered for its view type. */
    fun add(itemAdapter: ItemAdapter<*, *, *>): ItemAdapter<*, *, *> =
        byViewType.getOrPut(itemAdapter.viewType()) { itemAdapter }
}

/** Makes a row: inflates the item adapter's layout into the list and its view holder on it. */
class ViewHolderFactory {
    fun create(itemAdapter: ItemAdapter<*, *, *>, parent: ViewGroup): PinwheelViewHolder =
        itemAdapter.createViewHolder(LayoutInflater.from(parent.context).inflate(itemAdapter.layoutId, parent, false))
}

/** The item adapters of a list and the rows made for them. */
class ItemAdapterRegistry(
    private val itemAdapters: ItemAdapterSet,
    private val viewHolderFactory: ViewHolderFactory,
) : ItemAdapterLookup {
    private val viewHolders = mutableMapOf<Int, PinwheelViewHolder>()

    override fun getViewHolderType(itemAdapter: ItemAdapter<*, *, *>): PinwheelViewHolder =
        viewHolders.getValue(itemAdapter.viewType())

    override fun isRegistered(itemAdapter: ItemAdapter<*, *, *>): Boolean = itemAdapters.add(itemAdapter) === itemAdapter

    override fun getItemAdapter(itemType: Int): ItemAdapter<*, *, *>? = itemAdapters[itemType]

    fun createViewHolder(viewGroup: ViewGroup, viewType: Int): PinwheelViewHolder =
        viewHolderFactory.create(itemAdapters[viewType] ?: error("no item adapter for view type $viewType"), viewGroup)
            .also { viewHolders[viewType] = it }
}
