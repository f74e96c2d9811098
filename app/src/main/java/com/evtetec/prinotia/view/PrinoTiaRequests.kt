package com.evtetec.prinotia.view

import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.prinotia.data.PageRequest
import com.evtetec.prinotia.data.PrinoTiaPageRequest
import com.evtetec.prinotia.data.PrinoTiaPageRequestParameters
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState

/** The request for [pageRequest] of the feed [viewState] shows, with [filters] (by default the chosen ones). */
fun createRequest(
    viewState: PrinoTiaViewState,
    pageRequest: PageRequest,
    filters: List<FilterItem> = viewState.selectedFilters,
    count: Int = 0,
): PrinoTiaPageRequest =
    when (pageRequest) {
        is PageRequest.Initial ->
            PrinoTiaPageRequest(PrinoTiaSource.Feed(pageRequest.feedId), PrinoTiaPageRequestParameters.Initial(), filters)
        is PageRequest.NonInitial ->
            PrinoTiaPageRequest(PrinoTiaSource.Feed(viewState.feed.id), PrinoTiaPageRequestParameters.NonInitial(pageRequest.key, count), filters)
    }
