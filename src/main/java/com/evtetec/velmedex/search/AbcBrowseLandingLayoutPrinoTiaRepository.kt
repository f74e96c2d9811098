/*
 * Supplies card content for a layout item backed by a feed. It reads the feed URL from the item's
 * source, fetches the feed, maps it to a Landing and turns the landing's heading, description,
 * image and link into one ComponentCard. Unsupported content fails, and placeholders are empty.
 */
package com.evtetec.velmedex.search

import com.evtetec.api.unison.FeedApi
import com.evtetec.prinotia.data.PrinoTiaItem
import com.evtetec.prinotia.viewmodel.repository.PrinoTiaRepository
import com.evtetec.model.core.DataSource
import com.evtetec.prism.card.ComponentCard
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Maybe
import io.reactivex.Observable

class AbcBrowseLandingLayoutPrinoTiaRepository(
    private val api: FeedApi,
    private val mapper: SearchRepositoriesMapping
) : PrinoTiaRepository {

    override fun fetchContent(parameters: PrinoTiaItem): Observable<ComponentCard> {
        // The cast throws ClassCastException for any source other than DataSource.Feed, before a
        // request is made.
        val url = (parameters.source as DataSource.Feed).url
        return api.fetchFeed(url)
            .map { response ->
                val landing = mapper.toLanding(response)
                ComponentCard(landing.heading, landing.description, landing.image, landing.link)
            }
            .toObservable()
    }

    /**
     * Kotlin's error throws IllegalStateException when called, so no Observable is returned.
     */
    override fun fetchUnsupported(parameters: PrinoTiaItem): Observable<ComponentCard> = error("Not supported by Browse Landing")
    /**
     * Completes without a value.
     */
    override fun placeholderComponents(placeholderComponentData: ComponentData.PlaceholderComponentData<out ComponentDetail.Standard.PlaceholderDetail>): Maybe<ComponentData<out ComponentDetail>> = Maybe.empty()
}
