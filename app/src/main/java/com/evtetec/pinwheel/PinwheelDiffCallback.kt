package com.evtetec.pinwheel

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.evtetec.pinwheel.v2.PinwheelDataItemV2

/** Rows of a pinwheel list are the same item when their identifiers are, and unchanged when their data is equal. */
class PinwheelDiffCallback<ItemType, EventType> : DiffUtil.ItemCallback<PinwheelDataItemV2<out ItemType, EventType, *>>() {
    override fun areItemsTheSame(
        oldItem: PinwheelDataItemV2<out ItemType, EventType, *>,
        newItem: PinwheelDataItemV2<out ItemType, EventType, *>,
    ): Boolean = oldItem.identifier() == newItem.identifier()

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(
        oldItem: PinwheelDataItemV2<out ItemType, EventType, *>,
        newItem: PinwheelDataItemV2<out ItemType, EventType, *>,
    ): Boolean = oldItem.data == newItem.data
}
