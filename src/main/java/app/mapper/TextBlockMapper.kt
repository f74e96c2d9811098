/*
 * Converts a raw paragraph into a styled text block. Badges and style spans are mapped here, while
 * colors go to ColorMapper and links go to PrinoTiaMapper. Optional parts stay null when absent,
 * except the title, which becomes an empty string.
 */
package app.mapper

import com.evtetec.api.unison.raw.Badge
import com.evtetec.api.unison.raw.elections.Paragraph
import com.evtetec.api.unison.raw.elections.TextSpanStyle
import domain.BadgeType
import domain.ContentBadge
import domain.StyledSpan
import domain.TextBlock

object TextBlockMapper {
    fun toParagraph(paragraph: Paragraph): TextBlock =
        TextBlock(
            title = paragraph.title.orEmpty(),
            subtitle = paragraph.subtitle,
            body = paragraph.body,
            backgroundColor = paragraph.backgroundColor?.let { ColorMapper.toColor(it) },
            topBadge = paragraph.topBadge?.let { toBadge(it) },
            bottomBadge = paragraph.bottomBadge?.let { toBadge(it) },
            styleSpans = paragraph.styleSpans?.let { toTextSpanStyles(it) },
            interactions = paragraph.links?.let { PrinoTiaMapper.mapLinks(it) }
        )

    fun toBadge(badge: Badge): ContentBadge =
        ContentBadge(
            type = toBadgeType(badge.type),
            title = badge.title,
            text = badge.text,
            backgroundColor = badge.backgroundColor?.let { ColorMapper.toColor(it) }
        )

    /**
     * Only these three type strings are recognised; any other value, null included, gives
     * BadgeType.None.
     */
    fun toBadgeType(value: String?): BadgeType = when (value) {
        "badge:live" -> BadgeType.Status.Live
        "badge:video" -> BadgeType.Media.Video
        "badge:photo" -> BadgeType.Media.Photo
        else -> BadgeType.None
    }

    /**
     * A null list returns null, not an empty list. A span missing its index or length gets 0 for
     * that field, so a span carrying only a style becomes index 0 with length 0.
     */
    fun toTextSpanStyles(spans: List<TextSpanStyle>?): List<StyledSpan>? =
        spans?.map { span ->
            StyledSpan(
                index = span.index ?: 0,
                length = span.length ?: 0,
                style = span.style,
                color = span.color?.let { ColorMapper.toColor(it) }
            )
        }
}
