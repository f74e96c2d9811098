package theme

import androidx.compose.ui.graphics.Color

/** The short-package lists' design tokens as the list helpers read them: [AppTheme]'s colours. */
object Theme {
    val tokens: Tokens get() = Tokens

    object Tokens {
        fun colors(): Colors = Colors

        fun styles(): Styles = Styles
    }

    object Colors {
        fun background(): Color = AppTheme.colors.background
    }

    object Styles {
        fun disclaimerColor(): Color = AppTheme.colors.disclaimer

        fun pinnedEntryColor(): Color = AppTheme.colors.pinnedEntry
    }
}
