package com.evtetec.prism.card

/** The kind of content a card opens, by the [type] name the feed gives it. */
enum class CardContentType(val type: String) {
    PHOTO("photo"), ARTICLE("article"), GALLERY("gallery"), SEARCH_RESULT("searchResult"),
    SEARCH_SUGGESTION("searchSuggestion"), VIDEO("video"), READING_LIST("readingList"), SERIES("series"),
    INTEREST_TAG("interestTag"), BLOG("blog"), BLOG_ENTRY("blogEntry"), OTHER("other")
}

/** Reads a content type name; an unknown name is [CardContentType.OTHER]. */
object CardContentTypeParser {
    fun parse(contentType: String): CardContentType =
        CardContentType.entries.firstOrNull { it.type.equals(contentType, ignoreCase = true) } ?: CardContentType.OTHER
}

/** How a body expands: open at first or not, and how many lines it shows closed. */
data class ExpandableBody(val initiallyExpanded: Boolean, val visibleLines: Int) : ComponentDetail.Standard.Body.Behavior

/** The badge over a card's media (live, video, ...). */
interface MediaBadge {
    object None : MediaBadge
}

/** How a card lays out its image. */
interface CardStyle {
    val imageRatio: AspectRatio

    /** A card whose image has [imageRatio]. */
    data class Regular(override val imageRatio: AspectRatio = com.evtetec.model.core.AspectRatio.Default) : CardStyle
}

/** A width-to-height ratio: the one of the core model. */
typealias AspectRatio = com.evtetec.model.core.AspectRatio

/** The state badge of a card. */
enum class StateBadge { NONE }
