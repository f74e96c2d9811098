package com.evtetec.prinotia.data

import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PrinoTiaSelection
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.core.ViewOption

/** What a feed's page is loaded with: the feed, its filters, sort and view options, and which page. */
data class PrinoTiaItem(
    val source: PrinoTiaSource,
    val filters: List<FilterItem>,
    val sortOption: PrinoTiaSelection?,
    val viewOptions: List<ViewOption>,
    val pageParameters: PrinoTiaPageRequestParameters,
) {
    /** The same request as the repository reads it. */
    fun toPageRequest(): PrinoTiaPageRequest = PrinoTiaPageRequest(source, pageParameters, filters, sortOption, viewOptions)
}
