package com.evtetec.viewMenu

import com.evtetec.filterMenu.OptionListFragment
import com.evtetec.model.core.FilterItem
import com.evtetec.viewMenu.data.ViewMenuSelection
import io.reactivex.Observable

/** The feed's view menu: the ways its page offers to show its cards, one to choose. */
class ViewMenuFragment : OptionListFragment<ViewMenuSelection>() {
    override fun selected(option: FilterItem.FilterOption): ViewMenuSelection = ViewMenuSelection.Selected(option)

    override val dismissed: ViewMenuSelection get() = ViewMenuSelection.Dismissed

    /** The view option chosen, then the menu's close. */
    fun selectionEvents(): Observable<ViewMenuSelection> = resultEvents()
}
