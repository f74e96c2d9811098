/*
 * Builds a card list's content padding from the default spacing plus the top bar, the bottom inset
 * and the horizontal inset, all read from composition locals.
 */
package cards.compose.lists

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import decoration.ContainerDecoration.ComponentSpacing
import cards.compose.insets.Insets
import cards.compose.insets.LocalsProvider
import cards.model.CardComponent

internal class DefaultListPaddingProvider : ListPaddingProvider {
    @Composable
    override fun providePaddingValues(
        componentDetail: CardComponent,
        defaultSpacing: ComponentSpacing
    ): PaddingValues {
        // The top padding adds the top bar height to the default top padding (the card model
        // carries no spacing of its own).
        val topPadding = LocalsProvider.topBar.current.height.value +
            defaultSpacing.padding.calculateTopPadding()

        // The bottom inset is added on top of the default bottom padding.
        val bottomInset = LocalsProvider.bottomInset.current
        val layoutDirection = LocalLayoutDirection.current
        // Start and end follow the layout direction, so in right-to-left layouts the default start
        // value goes on the right. Both sides pass through Insets.applyInset with the same
        // horizontal inset.
        val startPadding = Insets.applyInset(defaultSpacing.padding.calculateStartPadding(layoutDirection), Insets.horizontalInset.current)
        val bottomPadding = defaultSpacing.padding.calculateBottomPadding() + bottomInset
        val endPadding = Insets.applyInset(defaultSpacing.padding.calculateEndPadding(layoutDirection), Insets.horizontalInset.current)

        return PaddingValues(
            start = startPadding,
            top = topPadding,
            end = endPadding,
            bottom = bottomPadding
        )
    }
}
