package spacing

import cards.compose.lists.SpacingProvider
import com.evtetec.prism.card.ComponentDetail
import component.CardComponentData
import decoration.ContainerDecoration

/**
 * Spacing from the compact set of [itemSpacing]: a section takes the node spacing, a group the
 * inner list's, any other component the list's. In inset-padded mode a single card takes the
 * alternate (grid) spacing, as the presets give each inset card its own margin there.
 */
class DefaultSpacingProvider(
    private val itemSpacing: ContainerDecoration,
    private val isInsetPaddedToppedModeEnabled: Boolean,
) : SpacingProvider {
    override fun spacingFor(componentData: CardComponentData): ContainerDecoration.ComponentSpacing {
        val set = itemSpacing.compact
        return when (componentData.detail) {
            is ComponentDetail.Standard.Nav -> set.node
            is ComponentDetail.Content2.Group -> set.innerList
            else -> if (isInsetPaddedToppedModeEnabled) set.grid else set.list
        }
    }
}
