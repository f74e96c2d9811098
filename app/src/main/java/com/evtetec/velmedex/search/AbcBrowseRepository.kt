/*
 * Loads the browse landing in three steps: it resolves the feed URL, fetches that feed through
 * FeedApi, then converts the response to a Landing with the shared mapper.
 */
package com.evtetec.velmedex.search

import com.evtetec.velmedex.application.configuration.endpoint.EndpointRepository
import com.evtetec.api.unison.FeedApi
import com.evtetec.model.landing.Landing
import com.evtetec.model.landing.LandingRepository
import io.reactivex.Single

class AbcBrowseRepository(
    private val api: FeedApi,
    private val mapper: SearchRepositoriesMapping,
    private val endpointRepository: EndpointRepository
) : LandingRepository {

    /**
     * An error at any step ends the chain, and the later steps do not run.
     */
    override fun fetchBrowseLanding(): Single<Landing> = endpointRepository.browseLandingUrl()
        .flatMap { api.fetchFeed(it) }
        .map { mapper.toLanding(it) }
}
