/*
 * Disposable-effect body that opens the option menu for the current state and wraps the menu's
 * dialog and Rx disposable in an OptionMenuDisposable, which Compose disposes when the effect
 * leaves composition.
 */
package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.prinotia.viewmodel.OptionMenuState
import io.reactivex.disposables.Disposables

internal class RenderOptionsMenuEffect(
    private val optionMenuState: OptionMenuState,
    private val view: PrinoTiaComposeView,
    private val configuration: FeedConfiguration
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Any other state gives no dialog and an empty disposable.
        val (dialog, disposable) = when (optionMenuState) {
            OptionMenuState.Filter -> view.RenderFilterMenu(configuration)
            OptionMenuState.Sort -> view.RenderSortMenu(configuration)
            OptionMenuState.View -> view.RenderViewMenu(configuration)
            else -> null to Disposables.empty()
        }
        return OptionMenuDisposable(disposable, dialog)
    }
}
