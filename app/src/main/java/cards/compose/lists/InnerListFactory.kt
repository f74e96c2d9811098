package cards.compose.lists

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.evtetec.model.prism.PrismContentConfiguration
import decoration.ContainerDecoration
import kotlinx.collections.immutable.ImmutableList
import model.CardComponentData
import model.ComponentInfoProvider
import theme.AppTheme

/** Lays out the components of a group or section inside a page: a row, a column or a grid. */
interface InnerListFactory {
    @Composable
    fun List(
        components: ImmutableList<ComponentInfoProvider>,
        prismContentConfiguration: PrismContentConfiguration,
        listFactoryConfiguration: ListFactoryConfiguration,
        tags: List<String>,
        content: @Composable (componentPosition: Int, component: ComponentInfoProvider) -> Unit
    )
}

/** Wraps each component of an inner list (a takeover child's surface). */
interface ContainerDecorator {
    @Composable
    fun decorate(
        component: CardComponentData,
        currentIndex: Int,
        lastIndex: Int,
        content: @Composable (Int, CardComponentData) -> Unit
    )
}

/** The spacing of an inner list, for one of its components or for the tags of its container. */
interface ItemSpacingConfigurationProvider {
    @Composable
    fun current(component: CardComponentData? = null, containerStyle: List<String> = emptyList()): ContainerDecoration.SpacingSet
}

/** The same spacing for every component: the window's set of [itemSpacingConfiguration]. */
data class StaticItemSpacingConfigurationProvider(
    private val itemSpacingConfiguration: ContainerDecoration,
) : ItemSpacingConfigurationProvider {
    @Composable
    override fun current(component: CardComponentData?, containerStyle: List<String>): ContainerDecoration.SpacingSet =
        itemSpacingConfiguration.currentSpacing()
}

/** What marks a component of an inner list. */
object ComponentPredicates {
    /** A component shown on its takeover parent's surface. */
    fun isTakeoverChild(component: CardComponentData): Boolean = "style:takeover-child" in component.detail.tags

    fun defaultSurfaceShape(): Shape = RoundedCornerShape(12.dp)
}

/** The cells a component takes in an inner grid: full-span ones the whole row, the others their width's. */
internal fun componentSpan(
    listFactoryConfiguration: ListFactoryConfiguration,
    componentWidth: Float,
    component: CardComponentData,
    fullSpanListComponentLookup: FullSpanListComponentLookup
): Int =
    if (fullSpanListComponentLookup.isFullSpan(component)) {
        listFactoryConfiguration.columns.columnCount
    } else {
        listFactoryConfiguration.columns.spanFor(componentWidth).toInt()
    }

/** The inner list factory a feed screen lays its groups out with, and the list configuration it gives it. */
val LocalInnerListFactory = staticCompositionLocalOf<Pair<InnerListFactory, ListFactoryConfiguration>> {
    error("No inner list factory provided")
}
