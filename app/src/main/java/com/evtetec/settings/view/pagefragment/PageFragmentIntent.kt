/*
 * Lists every input a settings page's store can act on: setup by page id, card and row taps,
 * preference toggles and choices, dialogs, and leaving the page. The view model's actor hands each
 * intent to the result factory's build, and the PageFragmentResult that comes back is what the
 * reducer and the side-effect factory read.
 */
package com.evtetec.settings.view.pagefragment

import com.evtetec.settings.data.DialogContent
import com.evtetec.settings.data.PreferenceChange
import com.evtetec.settings.data.SettingsCard
import com.evtetec.settings.model.Section
import com.evtetec.settings.model.SectionItem

/** What the user or the page asks of a settings page. */
sealed class PageFragmentIntent {
    data class Initialize(val pageId: String) : PageFragmentIntent()
    data object Start : PageFragmentIntent()
    data class LoadSection(val section: Section) : PageFragmentIntent()
    data class CardClick(val card: SettingsCard) : PageFragmentIntent()
    data class ItemIntent(val item: SectionItem) : PageFragmentIntent()
    data class ItemSelect(val item: SectionItem) : PageFragmentIntent()
    /**
     * Carries the same PreferenceChange subtype that PageFragmentResult.ToggleResult holds.
     */
    data class TogglePreference(val toggle: PreferenceChange.PreferenceToggle) : PageFragmentIntent()
    data class SelectPreference(val selection: PreferenceChange.PreferenceSelection) : PageFragmentIntent()
    data object Logout : PageFragmentIntent()
    data object ObserveMigrationError : PageFragmentIntent()
    data object Close : PageFragmentIntent()
    data object Back : PageFragmentIntent()
    data class Refresh(val pageId: String) : PageFragmentIntent()
    data object Reload : PageFragmentIntent()
    data object Dismiss : PageFragmentIntent()
    data class ShowDialog(val dialog: DialogContent) : PageFragmentIntent()
}
