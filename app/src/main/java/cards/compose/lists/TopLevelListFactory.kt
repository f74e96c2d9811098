package cards.compose.lists

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import decoration.ContainerDecoration.ComponentSpacing
import kotlinx.collections.immutable.ImmutableList
import com.evtetec.model.prism.GroupStyle

/** Lays out the top-level components of a page: a vertical list, a grid or a vertical pager. */
interface TopLevelListFactory {
    @Composable
    fun List(
        components: ImmutableList<ComponentData>,
        groupStyle: GroupStyle,
        spacing: Float?,
        onState: ((Int) -> Unit)?,
        index: Int,
        scrollStateContent: (@Composable (ListScrollState) -> Unit)?,
        content: @Composable (Int, ComponentData) -> Unit
    )
}

/** The top-level list factory, under the name the list modules return it by. */
typealias ListFactory = TopLevelListFactory

/** Wraps each top-level component of a list (its background, padding and the space after it). */
interface ContentDecorator {
    @Composable
    fun Decorate(
        component: ComponentData,
        componentIndex: Int,
        topLevelComponents: List<ComponentData>,
        content: @Composable (Int, ComponentData) -> Unit
    )
}

/** Which components of a grid take a whole row. */
fun interface FullSpanListComponentLookup {
    fun isFullSpan(component: ComponentData): Boolean
}

/** Sections and groups take the whole row of a grid; single cards take one cell. */
class DefaultFullSpanListComponentLookup : FullSpanListComponentLookup {
    override fun isFullSpan(component: ComponentData): Boolean =
        component.detail is ComponentDetail.Standard.Nav || component.detail is ComponentDetail.Content2.Group
}

/** The content padding of a vertical list, from its first component and the list spacing. */
interface ListPaddingProvider {
    @Composable
    fun providePaddingValues(componentDetail: ComponentDetail, defaultSpacing: ComponentSpacing): PaddingValues
}

typealias VerticalListPaddingProvider = ListPaddingProvider

/** Marks that a list joins the nested scrolling of the View around it. */
object InteropNestedScrollConnection : NestedScrollConnection

/** A connection that consumes nothing. */
object NoOpNestedScrollConnection : NestedScrollConnection

/** A section with no components and no header has nothing to show. */
internal fun isDisplayable(component: ComponentData): Boolean {
    val detail = component.detail
    return !(detail is ComponentDetail.Standard.Nav && detail.components.isEmpty() && detail.header == null)
}

/** A list item's key: its place and its id (a page may carry one component twice). */
internal fun componentKey(index: Int, component: ComponentData): Any = "$index:${component.id}"

/**
 * The cells a component takes in a grid of the configuration's columns: full-span ones the whole
 * row, the others [spacing] cells (at least one, at most the row).
 */
internal fun gridSpanCount(
    listFactoryConfiguration: ListFactoryConfiguration,
    spacing: Float,
    component: ComponentData,
    fullSpanListComponentLookup: FullSpanListComponentLookup
): Int {
    val columns = listFactoryConfiguration.layoutConfiguration.count()
    return if (fullSpanListComponentLookup.isFullSpan(component)) columns else spacing.toInt().coerceIn(1, columns)
}

/** The top-level list factory a feed screen lays its page out with; the feed's graph provides it. */
val LocalTopLevelListFactory = staticCompositionLocalOf<TopLevelListFactory> { error("No top-level list factory provided") }
