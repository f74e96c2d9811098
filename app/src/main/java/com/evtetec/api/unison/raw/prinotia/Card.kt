package com.evtetec.api.unison.raw.prinotia

import com.evtetec.api.unison.raw.Content
import com.evtetec.api.unison.raw.Image

/** A card of a feed page. */
data class Card(
    val id: String,
    val type: String = "regular",
    val title: String = "",
    val subtitle: String? = null,
    val content: Content? = null,
    val thumbnail: Image? = null,
    val url: String? = null,
    val cards: List<Card>? = null,
    val attributes: Attributes? = null,
    val inlinePlayable: Boolean = false,
    val autoplay: Boolean = false,
)

/** How a card is laid out. */
data class Attributes(
    val layout: String? = null,
)

/** A badge drawn from the app's resources. */
data class AvailabilityBadge(
    val resourceName: String,
)

/** The width of an item, in columns of twelve. */
data class ItemWidth(
    val width: Float? = null,
)

/** Where this page sits in its feed and how to reach the next one. */
data class PageInfo(
    val offset: Int = 0,
    val limit: Int = 0,
    val total: Int = 0,
    val nextUri: String? = null,
    val nextPage: Int? = null,
    val previousUri: String? = null,
)

/** A placeholder's content as cards. */
data class PlaceholderCardFeedResponse(val cards: List<Card>? = null) : com.evtetec.api.unison.component.PlaceholderFeedResponse

/** A detail tag of a card: a date, a label or a count, with its value and how to show it. */
data class DetailTag(
    val type: String? = null,
    val value: String? = null,
    val pattern: String? = null,
    val dateFormat: String? = null,
    val count: Int? = null,
)
