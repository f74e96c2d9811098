package com.evtetec.api.unison.raw

/** The content a component or card refers to: its id and type (e.g. "article", "video"). */
data class Content(
    val id: String,
    val type: String,
)

/** A link over a run of text. */
data class Link(
    val uri: String? = null,
    val offset: Long? = null,
    val length: Long? = null,
)

/** A style over a run of text, from [start] to [end]. */
data class FormattedTextSpanStyle(
    val start: Int? = null,
    val end: Int? = null,
    val style: TextFormatStyle? = null,
)

/** The styles a run of text can take. */
enum class TextFormatStyle { Uppercase, SmallCaps, Underline, Bold, Italic, Strikethrough }

/** An image by URL. */
data class Image(
    val url: String? = null,
    val accessibilityText: String? = null,
)
