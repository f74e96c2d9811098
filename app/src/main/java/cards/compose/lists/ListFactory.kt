/*
 * Passes child components into an inner list and provides list-level helpers: a composition local
 * for the nested scroll connection, a component-name lookup, and a background color chosen by tags
 * from the current theme tokens.
 */
package cards.compose.lists

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import card.CardComponentData
import components.Components
import kotlinx.collections.immutable.toImmutableList
import model.ComponentInfo
import content.PrismContentConfiguration
import theme.Theme

/**
 * Reading this outside any provider yields the fallback from emptyNestedScrollConnection; because
 * it is static, changing a provided value recomposes everything under the provider.
 */
val LocalNestedScrollConnection =
    staticCompositionLocalOf<NestedScrollConnection> { emptyNestedScrollConnection() }

@Composable
fun InnerList(
    innerListFactory: InnerListFactory,
    children: Components,
    prismContentConfiguration: PrismContentConfiguration,
    listFactoryConfiguration: ListFactoryConfiguration
) {
    // Each child is wrapped in ComponentInfo and frozen into an immutable list; inner lists always
    // pass no tags and the shared default content factory.
    innerListFactory.List(
        components = children.map(::ComponentInfo).toImmutableList(),
        prismContentConfiguration = prismContentConfiguration,
        listFactoryConfiguration = listFactoryConfiguration,
        tags = emptyList(),
        content = ListLayoutDefaults.instance.contentFactory()
    )
}

private fun emptyNestedScrollConnection(): NestedScrollConnection {
    return NoOpNestedScrollConnection
}

internal fun getComponentName(index: Int, component: CardComponentData): String =
    component.descriptor().name()

@Composable
internal fun listBackgroundColor(tags: List<String>): Color {
    val tokens = Theme.tokens

    return when {
        // Order settles ties: tags holding both style tags get the disclaimer color; tags must
        // match whole strings, so any other tag falls to the theme background.
        tags.contains("style:disclaimer") -> tokens.styles().disclaimerColor()
        tags.contains("style:pinned-entry") -> tokens.styles().pinnedEntryColor()
        else -> tokens.colors().background()
    }
}
