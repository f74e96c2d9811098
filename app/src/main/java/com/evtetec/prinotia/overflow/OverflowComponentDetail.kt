package com.evtetec.prinotia.overflow

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One entry of a card's overflow menu: its [action] (a content action, or the Uri to open), title and icon. */
data class OverflowComponentDetail(
    val id: String,
    val action: Any,
    @StringRes val titleRes: Int,
    val icon: Icon,
) {
    sealed class Icon {
        abstract val res: Int

        data class Static(@DrawableRes override val res: Int) : Icon()

        /** The icon beside a progress bar (a download on its way). */
        data class Progress(@DrawableRes override val res: Int) : Icon()
    }
}
