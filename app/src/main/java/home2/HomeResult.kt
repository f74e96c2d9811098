/*
 * Results that HomeActor emits for each home intent; HomeViewStateReducer folds each into the next
 * HomeViewState, and HomeSideEffectFactory maps some of them to one-off side effects.
 */
package home2

import android.net.Uri
import home.PopupInfo
import mvi.MviResult
import tab.Tab

sealed class HomeResult: MviResult {

    /**
     * Each popup field is null once its dismissal flag has been stored in preferences.
     */
    data class Initialize(
        val tabs: List<Tab>,
        val tabIndex: Int,
        val interestPopupView: PopupInfo?,
        val vertsPopupView: PopupInfo?
    ): HomeResult()

    data object Back : HomeResult()
    data class DeepLink(val tabName: String): HomeResult()
    data class Select(val tab: Tab): HomeResult()
    data class Reselect(val tab: Tab): HomeResult()
    data class Navigate(val uri: Uri): HomeResult()
    data class TabUpdate(val update: tabupdate.TabUpdate): HomeResult()
    data object DismissPopupView : HomeResult()
    data object DismissVertsPopupView : HomeResult()
}
