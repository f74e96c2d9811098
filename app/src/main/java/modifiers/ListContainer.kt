package modifiers

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer

/** An inner list's container: the row's width, its items clipped to it. */
fun Modifier.listContainer(): Modifier = fillMaxWidth().clipToBounds()

/** A takeover component's surface: drawn in its own layer, over the list's background. */
fun Modifier.takeoverSurface(): Modifier = graphicsLayer { }
