package com.evtetec.viewMenu.data

import com.evtetec.model.core.FilterItem

/** What became of the view menu: the view option of [option]'s key and value was chosen, or it was closed. */
sealed class ViewMenuSelection {
    data class Selected(val option: FilterItem.FilterOption) : ViewMenuSelection()

    data object Dismissed : ViewMenuSelection()
}
