/*
 * Turns a result, together with the view states before and after reducing it, into at most one
 * side effect, where null means none.
 */
package home2

import home2.HomeResult.Back
import home2.HomeResult.Initialize
import home2.HomeResult.Navigate
import home2.HomeResult.Reselect
import home2.HomeResult.Select
import mvi.MviSideEffectFactory

class HomeSideEffectFactory(private val backTabIndex: Int) : MviSideEffectFactory<HomeResult, HomeViewState, SideEffect> {
    override fun process(
        result: HomeResult,
        currentViewState: HomeViewState,
        nextViewState: HomeViewState
    ): SideEffect? = when (result) {
        // Back only produces a side effect when backTabIndex is already selected; otherwise the
        // reducer switches to that tab instead.
        Back -> if (currentViewState.selectedTabIndex == backTabIndex) {
            SideEffect.Back
        }
        else {
            null
        }
        is Reselect -> SideEffect.Reselect(tab = result.tab)
        is Initialize -> nextViewState.selectedTab?.let(SideEffect::Initialized)
        is Navigate -> SideEffect.Navigate(uri = result.uri)
        is Select -> SideEffect.Select(tab = result.tab)
        else -> null
    }
}
