package com.evtetec.model.core

/** A light and a dark colour (`#RRGGBB` or `#AARRGGBB`). */
data class ColorPair(val light: String, val dark: String)

/** A colour over [length] characters of a text from [start]. */
data class StyleSpan(val start: Int, val length: Int, val colorPair: ColorPair? = null)

/** A text of a card in its style (a key of the text style provider), colours, spans and badges. */
data class LabelData(
    val text: String,
    val styleKey: String? = null,
    val colorPair: ColorPair? = null,
    val styling: List<StyleSpan>? = null,
    val leadingBadge: Badge2? = null,
    val trailingBadge: Badge2? = null,
) {
    fun text(): String = text

    fun style(): String? = styleKey
}

/** The header of a card: its paragraphs, the interactions it reacts to and its tooltip. */
data class CardHeader(
    val primaryParagraph: LabelData,
    val secondaryParagraph: LabelData? = null,
    val interactions: List<Interaction> = emptyList(),
    val tooltip: LabelData? = null,
) {
    fun tooltip(): LabelData? = tooltip
}

/** Where an image comes from and how it is drawn. */
sealed class ImageSource {
    object Default : ImageSource()

    data class Url(val url: String) : ImageSource()

    sealed class Transform {
        object Default : Transform()

        object Circle : Transform()
    }
}


/** A link of a section's footer: its title and url. */
data class FooterInline(val title: String?, val url: String) {
    fun title(): String? = title

    fun url(): String = url
}

/** A section's footer: its links. */
data class SectionFooter(val inlines: List<FooterInline>) {
    fun inlines(): List<FooterInline> = inlines
}
