package padding

/** Top padding in px: the grid gap and the content's own top padding. */
data class ContentPaddingTop(val gap: Int, val content: Int)

/** Horizontal padding in px: the phone's and the content's. */
data class ContentPaddingHorizontal(val phone: Int, val content: Int)
