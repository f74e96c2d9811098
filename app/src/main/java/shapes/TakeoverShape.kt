package shapes

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

/** Clips a takeover component to [shape]. */
fun Modifier.takeoverClipShape(shape: Shape): Modifier = clip(shape)
