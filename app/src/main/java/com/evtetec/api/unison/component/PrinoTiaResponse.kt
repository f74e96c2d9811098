package com.evtetec.api.unison.component

import com.evtetec.api.unison.raw.prinotia.PageInfo

/** One page of a feed: its components, where it sits in the feed and the filters it was read with. */
data class PrinoTiaResponse(
    val components: List<ComponentEnvelope<*>> = emptyList(),
    val pageInfo: PageInfo? = null,
    val contentSiftingInfo: ContentSiftingInfo? = null,
) {
    /** The entities the page refers to; this host sends none. */
    fun associated(): com.evtetec.api.unison.raw.Associated = com.evtetec.api.unison.raw.Associated()
}

/**
 * The filters, sorts and view options the page offers, the filters and view options the server applied and
 * the section they belong to.
 */
data class ContentSiftingInfo(
    val selectedFilters: Map<String, String>? = null,
    val sectionId: String? = null,
    val filters: List<Filter>? = null,
    val sorts: List<Filter>? = null,
    val viewOptions: List<Filter>? = null,
    val selectedViewOptions: Map<String, String>? = null,
) {
    /** A filter: its query key, its title and the values it can take. */
    data class Filter(val key: String, val title: String? = null, val options: List<Option> = emptyList()) {
        data class Option(val value: String, val title: String? = null)
    }
}
