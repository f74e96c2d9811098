package com.evtetec.activity.home.viewmodel

import androidx.lifecycle.ViewModel
import breadcrumb.BreadCrumber
import com.evtetec.activity.home.model.TabItem
import mvi.MviResult
import mvi.MviStore
import mvi.MviViewState

/** The View-based home's state: its tabs, the selected one and the popup. */
data class DefaultViewState(
    val tabs: List<TabItem>,
    val selectedIndex: Int,
    val popupViewState: PopupViewState = PopupViewState.Hidden
) : MviViewState

sealed class PopupViewState {
    data object Hidden : PopupViewState()
    data class ShownPopupViewState(val messageId: Int) : PopupViewState()
}

/** The View-based home's store, kept across configuration changes. */
class HomeViewModel(
    resultFactory: HomeResultFactory,
    viewStateFactory: ViewStateFactory,
    sideEffectFactory: SideEffectFactory,
    defaultViewState: DefaultViewState,
    exceptionHandler: (Throwable) -> Unit,
    breadCrumber: BreadCrumber
) : ViewModel() {
    val store = MviStore(resultFactory, viewStateFactory, defaultViewState, sideEffectFactory, exceptionHandler, breadCrumber)
}

/** Home's results: what acting on an intent found. */
sealed class HomeResult : MviResult {
    data class TabsLoaded(val tabs: List<TabItem>, val index: Int, val showPopup: Boolean) : HomeResult()
    data class SelectByName(val tabName: String) : HomeResult()
    data class Selected(val tab: TabItem) : HomeResult()
    data object Settings : HomeResult()
    data object PopupDismissed : HomeResult()
    data object Back : HomeResult()
}
