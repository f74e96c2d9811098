package caltevik

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment

/**
 * Describes where a tooltip is aligned and where its caret icon is placed.
 *
 * @param alignment the alignment of the tooltip
 * @param caretIconAlignment the horizontal alignment of the caret icon
 * @param caretIconPadding the optional padding around the caret icon
 */
data class TooltipAppearance(
    val alignment: Alignment = Alignment.TopCenter,
    val caretIconAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    val caretIconPadding: PaddingValues? = null
)
