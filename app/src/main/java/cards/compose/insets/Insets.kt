/*
 * Exposes the theme's composition locals for the top bar state and the bottom and horizontal
 * insets under other names, and forwards inset arithmetic to insetPadding.
 */
package cards.compose.insets

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.unit.Dp
import theme.LocalBottomInset
import theme.LocalHorizontalInset
import theme.LocalTopBarState
import theme.TopBarState
import theme.insetPadding

/** The insets a list reads, under the names the padding providers use. */
object LocalsProvider {
    /**
     * Returns the theme local itself, so a value provided under either name is read under both.
     */
    val topBar: ProvidableCompositionLocal<TopBarState> get() = LocalTopBarState
    val bottomInset: ProvidableCompositionLocal<Dp> get() = LocalBottomInset
}

object Insets {
    val horizontalInset: ProvidableCompositionLocal<Dp> get() = LocalHorizontalInset

    fun applyInset(padding: Dp, inset: Dp): Dp = insetPadding(padding, inset)
}
