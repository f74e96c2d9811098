package com.evtetec.filterMenu.data

import com.evtetec.model.core.FilterItem

/** What became of the filter menu: a [filter] was chosen, or it was closed. */
sealed class FilterMenuData {
    data class Selected(val filter: FilterItem.FilterOption) : FilterMenuData()

    data object Dismissed : FilterMenuData()
}
