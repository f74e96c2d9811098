package com.evtetec.widget.styleabletext

/** A style over text: a case or a typeface style. */
sealed class TextStyle {
    data class CaseStyle(val case: Case) : TextStyle()
    data class TypefaceStyleValue(val typefaceStyle: TypefaceStyle) : TextStyle()
}

enum class Case { UPPERCASE, LOWERCASE }

enum class TypefaceStyle { BOLD, ITALIC, UNDERLINE, STRIKE_THROUGH }

/** A style over a span of text. */
interface TextStyle2

/** [textStyle] over the text from [start] to [end]. */
data class TextSpanStyle(val textStyle: TextStyle, val start: Int, val end: Int) : TextStyle2
