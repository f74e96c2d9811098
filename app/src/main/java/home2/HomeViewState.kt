/*
 * Immutable home screen state holding the tab list, the selected tab index and both popups, which
 * are hidden by default.
 */
package home2

import home2.PopupViewState.Hidden
import mvi.MviViewState
import tab.Tab

data class HomeViewState(
    val tabs: List<Tab> = emptyList(),
    val selectedTabIndex: Int,
    val popupViewState: PopupViewState = Hidden,
    val vertsPopupViewState: PopupViewState = Hidden
): MviViewState {
    /**
     * Any index outside tabs, for example -1, yields null.
     */
    val selectedTab: Tab? get() = when (selectedTabIndex.takeIf(tabs.indices::contains)) {
        null -> null
        else -> tabs[selectedTabIndex]
    }
}
