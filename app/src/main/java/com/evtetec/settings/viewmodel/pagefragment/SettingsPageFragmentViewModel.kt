/*
 * Wires a settings page's MVI loop: each intent goes through the actor to the result factory, the
 * reducer folds the result into SettingsPageFragmentState, and the side-effect factory turns some
 * results into one-off actions the page carries out. The store starts with an empty title, no
 * cards and no placeholder, and is built once per view model.
 */
package com.evtetec.settings.viewmodel.pagefragment

import androidx.lifecycle.ViewModel
import breadcrumb.BreadCrumber
import com.evtetec.settings.PlaceholderStates
import com.evtetec.settings.data.SettingsCard
import com.evtetec.settings.model.SectionItem
import com.evtetec.settings.view.pagefragment.PageFragmentIntent
import mvi.MviActor
import mvi.MviReducer
import mvi.MviSideEffectFactory
import mvi.MviStore
import mvi.MviViewState

/** A settings page: its title, its cards, and the purge placeholder while one runs. */
data class SettingsPageFragmentState(
    val title: String = "",
    val items: List<SettingsCard> = emptyList(),
    val placeholder: PlaceholderStates? = null
) : MviViewState

/** What the page does once: open a row, a nested page, log out, leave. */
sealed class SettingsPageFragmentSideEffect {
    data class OpenItem(val item: SectionItem) : SettingsPageFragmentSideEffect()
    data object Logout : SettingsPageFragmentSideEffect()
    data object Back : SettingsPageFragmentSideEffect()
    data object Close : SettingsPageFragmentSideEffect()
}

/**
 * Changes state for three results only, each by copying. For example, title "Privacy" with cards
 * [a], followed by Refreshed([b]), gives title "Privacy" with cards [b]. Once a placeholder is
 * set, only a later PlaceholderShown replaces it; it is never reset to null here.
 */
class SettingsPageFragmentViewStateFactory : MviReducer<SettingsPageFragmentState, PageFragmentResult> {
    override fun reduce(currentViewState: SettingsPageFragmentState, result: PageFragmentResult) = when (result) {
        is PageFragmentResult.PageLoaded -> currentViewState.copy(title = result.title, items = result.items)
        is PageFragmentResult.Refreshed -> currentViewState.copy(items = result.items)
        is PageFragmentResult.PlaceholderShown -> currentViewState.copy(placeholder = result.state)
        else -> currentViewState
    }
}

class SettingsPageFragmentSideEffectFactory :
    MviSideEffectFactory<PageFragmentResult, SettingsPageFragmentState, SettingsPageFragmentSideEffect> {
    /**
     * Reads only the result, not either view state, and answers null where no action follows,
     * including a CardResult whose card has no item.
     */
    override fun process(
        result: PageFragmentResult,
        currentViewState: SettingsPageFragmentState,
        nextViewState: SettingsPageFragmentState
    ) = when (result) {
        is PageFragmentResult.ItemResult -> SettingsPageFragmentSideEffect.OpenItem(result.item)
        is PageFragmentResult.CardResult -> result.card.item?.let { SettingsPageFragmentSideEffect.OpenItem(it) }
        PageFragmentResult.SpecialCardClicked -> SettingsPageFragmentSideEffect.Logout
        PageFragmentResult.Back -> SettingsPageFragmentSideEffect.Back
        PageFragmentResult.Close -> SettingsPageFragmentSideEffect.Close
        else -> null
    }
}

/** The page's store, kept across configuration changes. */
class SettingsPageFragmentViewModel(
    resultFactory: SettingsPageFragmentResultFactory,
    viewStateFactory: SettingsPageFragmentViewStateFactory,
    sideEffectsFactory: SettingsPageFragmentSideEffectFactory,
    exceptionHandler: (Throwable) -> Unit,
    breadCrumber: BreadCrumber
) : ViewModel() {
    /**
     * Passes every intent straight to resultFactory.build; whatever that returns is what the store
     * reduces and turns into side effects.
     */
    private val actor = object : MviActor<PageFragmentIntent, PageFragmentResult> {
        override fun act(intent: PageFragmentIntent) = resultFactory.build(intent)
    }

    val store = MviStore(actor, viewStateFactory, SettingsPageFragmentState(), sideEffectsFactory, exceptionHandler, breadCrumber)
}
