package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.fragment.app.DialogFragment
import com.evtetec.filterMenu.data.FilterMenuData
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.sortMenu.data.SortMenuSelection
import com.evtetec.viewMenu.data.ViewMenuSelection
import io.reactivex.disposables.Disposable

/** A filter chosen shows the feed with it; a closed menu is dismissed. */
internal fun FilterMenuData.toIntent(): PrinoTiaIntent =
    when (this) {
        is FilterMenuData.Selected -> PrinoTiaIntent.FilterSelectedIntent(filter)
        FilterMenuData.Dismissed -> PrinoTiaIntent.DismissIntent
    }

/** A sort chosen shows the feed in its order; a closed menu is dismissed. */
internal fun sortMenuIntent(selection: SortMenuSelection): PrinoTiaIntent =
    when (selection) {
        is SortMenuSelection.Selected -> PrinoTiaIntent.SortSelectedIntent(selection.option)
        SortMenuSelection.Dismissed -> PrinoTiaIntent.DismissIntent
    }

/**
 * A view option chosen takes the place of the chosen one of its key among [configuration]'s, and the feed
 * shows with them; a closed menu, or an option the page does not offer, is dismissed.
 */
internal fun viewMenuIntent(selection: ViewMenuSelection, configuration: FeedConfiguration): PrinoTiaIntent {
    val chosen = (selection as? ViewMenuSelection.Selected)?.option ?: return PrinoTiaIntent.DismissIntent
    val option = configuration.viewOptions.flatMap { it.options }.firstOrNull { it.key == chosen.key && it.value == chosen.value }
        ?: return PrinoTiaIntent.DismissIntent
    return PrinoTiaIntent.SetSelectionIntent(configuration.selectedViewOptions.filter { it.key != option.key } + option)
}

/** Ends an option menu: its results are no longer forwarded, then [dialog] closes. */
internal class OptionMenuDisposable(private val disposable: Disposable, private val dialog: DialogFragment?) : DisposableEffectResult {
    override fun dispose() {
        disposable.dispose()
        dialog?.dismissAllowingStateLoss()
    }
}
