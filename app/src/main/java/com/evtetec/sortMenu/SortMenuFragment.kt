package com.evtetec.sortMenu

import com.evtetec.filterMenu.OptionListFragment
import com.evtetec.model.core.FilterItem
import com.evtetec.sortMenu.data.SortMenuSelection
import io.reactivex.Observable

/** The feed's sort menu: the orders its page offers, one to choose. */
class SortMenuFragment : OptionListFragment<SortMenuSelection>() {
    override fun selected(option: FilterItem.FilterOption): SortMenuSelection = SortMenuSelection.Selected(option)

    override val dismissed: SortMenuSelection get() = SortMenuSelection.Dismissed

    /** The sort chosen, then the menu's close. */
    fun selectionEvents(): Observable<SortMenuSelection> = resultEvents()
}
