/*
 * Holds what acting on a page intent produced, and the store reads it twice. The reducer changes
 * the view state only for PageLoaded, Refreshed and PlaceholderShown, and the side-effect factory
 * turns only ItemResult, CardResult, SpecialCardClicked, Back and Close into one-off actions.
 * Every other result leaves the state as it was and fires nothing.
 */
package com.evtetec.settings.viewmodel.pagefragment

import com.evtetec.settings.PlaceholderStates
import com.evtetec.settings.data.DialogContent
import com.evtetec.settings.data.MigrationError
import com.evtetec.settings.data.PreferenceChange
import com.evtetec.settings.data.SettingsCard
import com.evtetec.settings.model.Section
import com.evtetec.settings.model.SectionItem
import mvi.MviResult

/** What acting on a page intent found. */
sealed class PageFragmentResult : MviResult {
    data object Idle : PageFragmentResult()
    data class SelectionResult(val selection: PreferenceChange.PreferenceSelection) : PageFragmentResult()
    data class ToggleResult(val toggle: PreferenceChange.PreferenceToggle) : PageFragmentResult()
    data class ItemResult(val item: SectionItem) : PageFragmentResult()
    data object None : PageFragmentResult()
    data object Back : PageFragmentResult()
    data object Close : PageFragmentResult()
    data class ItemSelected(val item: SectionItem) : PageFragmentResult()
    data class PlaceholderShown(val state: PlaceholderStates) : PageFragmentResult()
    data object SpecialCardClicked : PageFragmentResult()
    data object Navigate : PageFragmentResult()
    data class DialogShown(val dialog: DialogContent?) : PageFragmentResult()
    /**
     * Opens the card's item only when the card has one; a card with a null item fires nothing.
     */
    data class CardResult(val card: SettingsCard) : PageFragmentResult()
    /**
     * Replaces the cards but keeps the page's current title.
     */
    data class Refreshed(val items: List<SettingsCard>) : PageFragmentResult()
    /**
     * Sets title and cards in one state copy.
     */
    data class PageLoaded(val items: List<SettingsCard>, val title: String) : PageFragmentResult()
    data class MigrationFailed(val error: MigrationError? = null) : PageFragmentResult()
    data class SectionSelected(val section: Section) : PageFragmentResult()
    data object Dismissed : PageFragmentResult()
    data class ShowDialog(val dialog: DialogContent) : PageFragmentResult()
}
