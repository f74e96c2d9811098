package com.evtetec.prism.card

/** The kind of content a card opens. */
enum class CardContentType { PHOTO, ARTICLE, GALLERY, SEARCH_RESULT, SEARCH_SUGGESTION, VIDEO, READING_LIST, SERIES, INTEREST_TAG, BLOG, BLOG_ENTRY, OTHER }

/** The badge over a card's media (live, video, ...). */
interface MediaBadge {
    object None : MediaBadge
}

/** How a card lays out its image. */
interface CardStyle {
    val imageRatio: AspectRatio
}

/** A width-to-height ratio. */
interface AspectRatio {
    val ratio: Float

    data class Fixed(override val ratio: Float) : AspectRatio
}

/** The state badge of a card. */
enum class StateBadge { NONE }
