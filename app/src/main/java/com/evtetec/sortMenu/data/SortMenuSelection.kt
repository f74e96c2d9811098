package com.evtetec.sortMenu.data

import com.evtetec.model.core.FilterItem

/** What became of the sort menu: a sort [option] was chosen, or it was closed. */
sealed class SortMenuSelection {
    data class Selected(val option: FilterItem.FilterOption) : SortMenuSelection()

    data object Dismissed : SortMenuSelection()
}
