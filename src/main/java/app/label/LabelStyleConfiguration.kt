package app.label

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import dy.TextColorSpec

/**
 * Style configuration for label presentation.
 */
public data class LabelStyleConfiguration(
    val textColor: TextColorSpec = TextColorSpec.Solid(Color.Black),
    val textStyle: LabelTextStyle = LabelTextStyle.Resolved(TextStyle.Default),
    val behaviors: List<LabelBehavior> = emptyList()
)
