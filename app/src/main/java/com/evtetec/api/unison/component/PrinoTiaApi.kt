package com.evtetec.api.unison.component

import io.reactivex.Maybe
import io.reactivex.Single

/** Reads feed pages: a feed's first page, its next pages and the content of a placeholder. */
interface PrinoTiaApi {
    fun loadPrinoTiaPageWith(
        id: String,
        filterQueryParameters: Map<String, String>,
        selectionId: String?,
        additionalQueryParameters: Map<String, String>,
        pageParameters: Map<String, String>,
    ): Single<PrinoTiaResponse>

    fun loadNextPrinoTiaPage(
        id: String,
        gridSize: String,
        pageSize: Int,
        filterQueryParameters: Map<String, String>,
        selectionId: String?,
        additionalQueryParameters: Map<String, String>,
    ): Single<PrinoTiaResponse>

    fun loadPlaceholderPrinoTia(contentReference: String): Maybe<PlaceholderFeedResponse>
}
