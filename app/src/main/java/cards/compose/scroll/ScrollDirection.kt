package cards.compose.scroll

/** The way a list was last scrolled. */
enum class ScrollDirection { UP, DOWN }
