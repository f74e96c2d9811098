package home

import tab.Tab

/** What the user or the host asks of the home screen. */
sealed class HomeIntent {
    /** Load the tabs and select the named one (the first when null or unknown), with the popups to offer. */
    data class Start(
        val tabName: String?,
        val interestPopupView: PopupInfo? = null,
        val vertsPopupView: PopupInfo? = null
    ) : HomeIntent()

    data class DeepLink(val tabName: String) : HomeIntent()
    data class Select(val tab: Tab) : HomeIntent()
    data class Reselect(val tab: Tab) : HomeIntent()
    data object Back : HomeIntent()
    data object DismissPopup : HomeIntent()
    data object DismissVertsPopup : HomeIntent()
}

/** A popup the home screen offers over its tabs until it is dismissed. */
data class PopupInfo(
    val title: String,
    val subtitle: String? = null,
    val primaryButton: String? = null,
    val secondaryButton: String? = null
)
