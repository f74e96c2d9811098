package home

import tab.Tab

/** What the home view reports; each event asks for one intent. */
sealed class HomeViewEvent {
    data class TabSelected(val tab: Tab) : HomeViewEvent()
    data class TabReselected(val tab: Tab) : HomeViewEvent()
    data object PopupClosed : HomeViewEvent()
    data object VerticalsPopupClosed : HomeViewEvent()

    fun toIntent(): HomeIntent = when (this) {
        is TabSelected -> HomeIntent.Select(tab)
        is TabReselected -> HomeIntent.Reselect(tab)
        PopupClosed -> HomeIntent.DismissPopup
        VerticalsPopupClosed -> HomeIntent.DismissVertsPopup
    }
}
