package app.label

import androidx.compose.ui.text.style.TextAlign

/**
 * Text handling options for labels: alignment, truncation and case.
 */
sealed class LabelOverflow {
    data class TextAlignment(val align: TextAlign) : LabelOverflow()
    /**
     * With the defaults, text spans one line to unlimited lines, with an ellipsis when
     * overflowing.
     */
    data class Truncate(
        val minimumLines: Int = 1,
        val maximumLines: Int = Int.MAX_VALUE,
        val displayEllipsis: Boolean = true // ... when overflowing
    ) : LabelOverflow()
    data class Case(val type: CaseType) : LabelOverflow()
}
