/*
 * Builds the shared ContainerDecoration that provideListFactory passes to inner lists. Every
 * spacing keeps a 24dp gap between items. Padding is zero in all slots except the second slot of
 * each SizeSpacings, which gets a horizontal inset of 20dp in the first set and 48dp in the
 * second.
 */
package app.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import decoration.ContainerDecoration

/**
 * Built once when first read, and every list factory shares this same instance.
 */
internal val PADDINGS: ContainerDecoration = run {
    val space = 24.dp
    val edgeSpacing = ContainerDecoration.ComponentSpacing(
        padding = PaddingValues(0.dp),
        space = space
    )
    val narrowSpacing = ContainerDecoration.ComponentSpacing(
        padding = PaddingValues(horizontal = 20.dp),
        space = space
    )
    val wideSpacing = ContainerDecoration.ComponentSpacing(
        padding = PaddingValues(horizontal = 48.dp),
        space = space
    )
    ContainerDecoration(
        ContainerDecoration.SizeSpacings(edgeSpacing, narrowSpacing, edgeSpacing, edgeSpacing, edgeSpacing),
        ContainerDecoration.SizeSpacings(edgeSpacing, wideSpacing, edgeSpacing, edgeSpacing, edgeSpacing)
    )
}
