package com.evtetec.prinotia.overflow

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evtetec.prism.card.ComponentDetail

/**
 * One entry of a card's overflow menu: its [action] (a content action, or the Uri to open), title
 * and icon, the colour its title and icon take (none: the row's own) and whether it can be chosen.
 */
data class OverflowComponentDetail(
    override val id: String,
    val action: Any,
    @StringRes val titleRes: Int,
    val icon: Icon,
    @ColorRes val tintColor: Int? = null,
    val isEnabled: Boolean = true,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom() {
    sealed class Icon {
        abstract val resId: Int

        data class Static(@DrawableRes override val resId: Int) : Icon()

        /** The icon beside a progress bar (a download on its way). */
        data class Progress(@DrawableRes override val resId: Int) : Icon()
    }
}
