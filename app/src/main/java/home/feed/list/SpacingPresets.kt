/*
 * Holds the shared ContainerDecoration that both spacing builders return when inset mode is off.
 */
package home.feed.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import decoration.ContainerDecoration

val defaultContainerDecoration: ContainerDecoration = run {
    val flat = ContainerDecoration.ComponentSpacing(PaddingValues(0.dp), 8.dp)
    val horizontal = ContainerDecoration.ComponentSpacing(PaddingValues(horizontal = 20.dp), 8.dp)
    val wideHorizontal = ContainerDecoration.ComponentSpacing(PaddingValues(horizontal = 48.dp), 16.dp)
    // Every slot is flat (no padding, 8dp) except the second, which is 20dp horizontal in the
    // first set and 48dp horizontal with 16dp in the second.
    ContainerDecoration(
        ContainerDecoration.SpacingSet(flat, horizontal, flat, flat, flat),
        ContainerDecoration.SpacingSet(flat, wideHorizontal, flat, flat, flat),
    )
}
