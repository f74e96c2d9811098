package prism

import padding.ContentPaddingHorizontal
import padding.ContentPaddingTop

/** Bottom padding in px: the content's, the grid gap and the gap between items. */
data class ContentPaddingBottom(val content: Int, val gap: Int, val itemGap: Int)

data class ContentPadding(
    val top: ContentPaddingTop,
    val horizontal: ContentPaddingHorizontal,
    val bottom: ContentPaddingBottom
)
