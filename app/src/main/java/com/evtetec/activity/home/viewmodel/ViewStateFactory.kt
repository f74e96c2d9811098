/*
 * Reduces home's results to the next DefaultViewState and reports each new state to the telemetry
 * builder. It also maps the same results to at most one HomeSideEffect. The reducer sets the
 * selected tab and whether the popup shows. The side-effect factory reads the state from before
 * the result to decide whether back leaves home.
 */
package com.evtetec.activity.home.viewmodel

import com.evtetec.activity.home.telemetry.builder.TelemetryBuilder
import com.evtetec.velmedex.R
import mvi.MviReducer
import mvi.MviSideEffectFactory

/** Folds home's results into its state; back goes to the first tab, and every state is published. */
class ViewStateFactory(private val builder: TelemetryBuilder) : MviReducer<DefaultViewState, HomeResult> {
    /**
     * SelectByName matches labels ignoring case. With tabs "News" and "Sports", the name "sports"
     * selects index 1, and a name no tab has leaves the state as it was.
     */
    override fun reduce(currentViewState: DefaultViewState, result: HomeResult): DefaultViewState {
        val next = when (result) {
            is HomeResult.TabsLoaded -> DefaultViewState(
                result.tabs, result.index,
                if (result.showPopup) PopupViewState.ShownPopupViewState(R.string.home_popup_title) else PopupViewState.Hidden
            )
            is HomeResult.SelectByName -> currentViewState.tabs.indexOfFirst { it.label.equals(result.tabName, ignoreCase = true) }
                .takeIf { it >= 0 }?.let { currentViewState.copy(selectedIndex = it) } ?: currentViewState
            is HomeResult.Selected -> currentViewState.copy(selectedIndex = currentViewState.tabs.indexOf(result.tab))
            HomeResult.PopupDismissed -> currentViewState.copy(popupViewState = PopupViewState.Hidden)
            // Back always selects tab 0, even from tab 0; SideEffectFactory decides whether it
            // also leaves home.
            HomeResult.Back -> currentViewState.copy(selectedIndex = 0)
            HomeResult.Settings -> currentViewState
        }
        // Every result is published, including ones that leave the state unchanged.
        builder.publish(next)
        return next
    }
}

/** Home's side effects: launch once the tabs are in, the account on settings, leaving on back from the first tab. */
class SideEffectFactory : MviSideEffectFactory<HomeResult, DefaultViewState, HomeSideEffect> {
    override fun process(result: HomeResult, currentViewState: DefaultViewState, nextViewState: DefaultViewState) =
        when (result) {
            is HomeResult.TabsLoaded -> HomeSideEffect.Launch
            HomeResult.Settings -> HomeSideEffect.OpenAccount
            // This uses the state from before the reduction. Back from tab 2 only moves to tab 0
            // and gives null here; a second back, now from tab 0, gives BackPressed.
            HomeResult.Back -> if (currentViewState.selectedIndex == 0) HomeSideEffect.BackPressed else null
            else -> null
        }
}
