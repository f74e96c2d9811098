/*
 * Pairs one list value with the item adapter that binds it. Its identifier defaults to the value's
 * hashCode as a Long.
 */
package com.evtetec.pinwheel.v2

import io.reactivex.Observable

class PinwheelDataItemV2<DataType, EventType, ViewHolderType: PinwheelViewHolder>(
    val data: DataType,
    val itemAdapter: ItemAdapter<DataType, EventType, ViewHolderType>,
    val identifier: () -> Long = { data.hashCode().toLong() }) {

    fun bind(viewHolder: PinwheelViewHolder): Observable<EventType> = itemAdapter.bind(viewHolder, data)
}
