package padding

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import cards.compose.insets.LocalsProvider
import cards.compose.lists.ListPaddingProvider
import cards.model.CardComponent
import decoration.ContainerDecoration.ComponentSpacing

/**
 * Padding of a list whose components are inset surfaces: the decorator pads each component on
 * its sides, so the list keeps only the top bar's height and the bottom inset above and below the
 * default spacing.
 */
class InsetListPaddingProvider : ListPaddingProvider {
    @Composable
    override fun providePaddingValues(componentDetail: CardComponent, defaultSpacing: ComponentSpacing): PaddingValues =
        PaddingValues(
            top = LocalsProvider.topBar.current.height.value + defaultSpacing.padding.calculateTopPadding(),
            bottom = defaultSpacing.padding.calculateBottomPadding() + LocalsProvider.bottomInset.current,
        )
}
