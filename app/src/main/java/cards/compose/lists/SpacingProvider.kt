package cards.compose.lists

import component.CardComponentData
import decoration.ContainerDecoration

/** The padding of a top-level component and the space after it. */
fun interface SpacingProvider {
    fun spacingFor(componentData: CardComponentData): ContainerDecoration.ComponentSpacing
}
