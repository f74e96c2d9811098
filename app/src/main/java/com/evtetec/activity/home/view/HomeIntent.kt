package com.evtetec.activity.home.view

import com.evtetec.activity.home.model.TabItem
import com.evtetec.mvi.MviEvent
import io.reactivex.Single
import tab.Tab

/** What the user or the host asks of the View-based home. */
sealed class HomeIntent {
    /** Load the tabs and select the named one (the first when null or unknown). */
    data class SelectTab(val tabName: String?, val tabs: Single<List<Tab>>) : HomeIntent()
    /** Select a tab by name, from a link or another screen. */
    data class Launch(val tab: String) : HomeIntent()
    data class TabSelected(val tab: TabItem) : HomeIntent()
    data object SettingsClicked : HomeIntent()
    data object PopupDismissed : HomeIntent()
    data object BackPressed : HomeIntent()
}

/** Tells a tab's screen that its tab was selected. */
data object TabSelected : MviEvent

fun homeViewDefaults() = com.evtetec.mvi.view.MviViewDefaults("com.evtetec.activity.home.view.HomeView")
