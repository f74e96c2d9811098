/*
 * Folds each HomeResult into the next HomeViewState and publishes every resulting state to the
 * builder, whether it changed or not. Initialize replaces the whole state, TabUpdate rebuilds the
 * tabs, and DeepLink, Select and Back move the selection. The dismiss results hide a popup, while
 * Reselect and Navigate leave the state alone.
 */
package home2

import home2.HomeResult.Back
import home2.HomeResult.DeepLink
import home2.HomeResult.DismissPopupView
import home2.HomeResult.DismissVertsPopupView
import home2.HomeResult.Initialize
import home2.HomeResult.Navigate
import home2.HomeResult.Reselect
import home2.HomeResult.Select
import home2.HomeResult.TabUpdate
import home2.PopupViewState.Hidden
import home2.PopupViewState.Visible
import homeevents.ViewStateBuilder
import mvi.MviReducer

class HomeViewStateReducer(
    private val builder: ViewStateBuilder.Builder,
    private val backTabIndex: Int
) : MviReducer<HomeViewState, HomeResult> {
    override fun reduce(
        currentViewState: HomeViewState,
        result: HomeResult
    ): HomeViewState {
        val nextViewState = when (result) {
            is Initialize -> buildViewState(result)
            is TabUpdate -> resetTabs(currentViewState, result.update)
            is DeepLink -> selectTabByName(currentViewState, result.tabName)
            is Select -> currentViewState.copy(
                selectedTabIndex = currentViewState.tabs
                    .indexOfFirst { tab -> tab.name == result.tab.name }
            )
            is Back -> when (backTabIndex) {
                // For example, with backTabIndex 0 and tab 2 selected, the selection moves to 0;
                // with tab 0 already selected, the state is kept and HomeSideEffectFactory emits
                // SideEffect.Back.
                currentViewState.selectedTabIndex -> currentViewState
                else -> currentViewState.copy(selectedTabIndex = backTabIndex)
            }
            // HomeActor has already stored the dismissal flag, so later Initialize results also
            // leave this popup hidden.
            DismissPopupView -> currentViewState.copy(popupViewState = Hidden)
            DismissVertsPopupView -> currentViewState.copy(vertsPopupViewState = Hidden)
            is Reselect, is Navigate -> currentViewState
        }
        builder.publish(nextViewState)
        return nextViewState
    }

    private fun selectTabByName(
        currentViewState: HomeViewState,
        tabName: String
    ): HomeViewState {
        val tabIndex = currentViewState.tabs.indexOfFirst {
            it.name.equals(tabName, ignoreCase = true)
        }
        return when {
            // An unknown tab name keeps the current selection instead of selecting -1.
            tabIndex < 0 -> currentViewState
            else -> currentViewState.copy(selectedTabIndex = tabIndex)
        }
    }

    private fun buildPopupViewState(result: Initialize) = result.interestPopupView
        ?.let {
            Visible(
                title = it.title,
                primaryButton = it.primaryButton,
                secondaryButton = it.secondaryButton
            )
        }
        ?: Hidden

    /**
     * Unlike the interest popup, this one also carries a subtitle.
     */
    private fun buildVertsPopupViewState(result: Initialize) = result.vertsPopupView
        ?.let {
            Visible(
                title = it.title,
                subtitle = it.subtitle,
                primaryButton = it.primaryButton,
                secondaryButton = it.secondaryButton
            )
        }
        ?: Hidden

    private fun buildViewState(result: Initialize) = HomeViewState(
        tabs = result.tabs,
        selectedTabIndex = result.tabIndex,
        popupViewState = buildPopupViewState(result),
        vertsPopupViewState = buildVertsPopupViewState(result)
    )

    /**
     * Each tab is replaced by what copyWithIcon returns, while the selection and popup states
     * carry over.
     */
    private fun resetTabs(
        currentViewState: HomeViewState,
        update: tabupdate.TabUpdate?
    ) = currentViewState.copy(
        tabs = currentViewState.tabs.map { it.copyWithIcon { name } }
    )
}
