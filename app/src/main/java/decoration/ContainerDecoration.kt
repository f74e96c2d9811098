package decoration

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp

/**
 * The spacing of a list's content: one [SpacingSet] for compact windows and one for wider ones
 * (600dp and up).
 */
data class ContainerDecoration(val compact: SpacingSet, val expanded: SpacingSet) {

    /** A component's margin (its padding in a list) and the space left below it. */
    data class ComponentSpacing(val margin: PaddingValues, val verticalSpace: Dp) {
        val padding: PaddingValues get() = margin
        val contentPadding: PaddingValues get() = margin
        val spacing: Dp get() = verticalSpace
        val itemSpacing: Dp get() = verticalSpace
    }

    /** The spacing of each kind of list: a pager, a vertical list, a grid, an inner list and a node. */
    data class SpacingSet(
        val page: ComponentSpacing,
        val list: ComponentSpacing,
        val grid: ComponentSpacing,
        val innerList: ComponentSpacing,
        val node: ComponentSpacing,
    ) {
        fun verticalListSpacing(): ComponentSpacing = list

        fun horizontalListSpacing(): ComponentSpacing = innerList

        fun gridSpacing(): ComponentSpacing = grid
    }

    /** The set for the window the app runs in now. */
    @Composable
    fun currentSpacing(): SpacingSet =
        if (LocalConfiguration.current.screenWidthDp >= 600) expanded else compact

    @Composable
    fun pageSpacing(): ComponentSpacing = currentSpacing().page

    @Composable
    fun listSpacing(): ComponentSpacing = currentSpacing().list

    @Composable
    fun gridSpacing(): ComponentSpacing = currentSpacing().grid
}
