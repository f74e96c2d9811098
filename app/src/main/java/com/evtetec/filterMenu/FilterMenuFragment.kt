package com.evtetec.filterMenu

import com.evtetec.filterMenu.data.FilterMenuData
import com.evtetec.model.core.FilterItem
import io.reactivex.Observable

/** The feed's filter menu: the filters its page offers, one to choose. */
class FilterMenuFragment : OptionListFragment<FilterMenuData>() {
    override fun selected(option: FilterItem.FilterOption): FilterMenuData = FilterMenuData.Selected(option)

    override val dismissed: FilterMenuData get() = FilterMenuData.Dismissed

    /** The filter chosen, then the menu's close. */
    fun results(): Observable<FilterMenuData> = resultEvents()
}
