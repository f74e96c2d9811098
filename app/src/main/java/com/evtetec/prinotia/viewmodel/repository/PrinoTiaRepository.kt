package com.evtetec.prinotia.viewmodel.repository

import com.evtetec.prinotia.data.PrinoTiaItem
import com.evtetec.prinotia.data.PrinoTiaPageRequest
import com.evtetec.prism.card.ComponentCard
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Maybe
import io.reactivex.Observable

/** Loads a feed's pages as cards, and the content of its placeholder sections. */
interface PrinoTiaRepository {
    fun loadFeed(parameters: PrinoTiaPageRequest): Observable<ComponentCard>

    fun loadNextPage(parameters: PrinoTiaPageRequest): Observable<ComponentCard>

    fun fetchPlaceholderContent(
        placeholderComponentData: ComponentData.PlaceholderComponentData<out ComponentDetail.Content2.PlaceholderDetail>,
    ): Maybe<ComponentData<out ComponentDetail>>

    /** The first page [item] asks for (the result factory's name for [loadFeed]). */
    fun fetchContentWithUpNext(item: PrinoTiaItem): Observable<ComponentCard> = loadFeed(item.toPageRequest())

    /** The next page [item] asks for (the result factory's name for [loadNextPage]). */
    fun fetchContent(item: PrinoTiaItem): Observable<ComponentCard> = loadNextPage(item.toPageRequest())
}
