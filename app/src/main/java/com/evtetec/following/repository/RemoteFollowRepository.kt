/*
 * Reads and writes follows through a remote API, resolving each request's URL from the endpoint
 * configuration first. Every call flatMaps the URL Single into the API call, so no request is sent
 * until the URL arrives, and a URL error fails the whole operation. FollowPreferenceMapper
 * converts follows to and from preferences.
 */
package com.evtetec.following.repository

import com.evtetec.api.unison.FollowApi
import com.evtetec.dtci.cuento.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.following.model.Follow
import com.evtetec.prism.card.ComponentData
import io.reactivex.Completable
import io.reactivex.Single

/**
 * [FollowRepository] that wraps the followApi for persisting Follow data.
 */
class RemoteFollowRepository(
        private val followApi: FollowApi,
        private val endpointConfigurationRepository: EndpointConfigurationRepository,
        private val recommendationRepository: RecommendationRepository): FollowRepository, RecommendationRepository {

    /**
     * Saves a [Follow] to the followApi
     */
    override fun addFollow(follow: Follow): Completable {
        // The preference is built when addFollow is called, before anyone subscribes, and is sent
        // as a one-element list.
        val preference = FollowPreferenceMapper.toPreference(follow)
        return endpointConfigurationRepository.addFollowUrl()
            .flatMapCompletable { url -> followApi.addPreferences(url, listOf(preference)) }
    }

    /**
     * Removes a [Follow] via the followApi
     */
    override fun removeFollow(follow: Follow): Completable {
        // The follow id goes into the URL, while the type travels separately as its string value.
        return endpointConfigurationRepository.removeFollowUrl(follow.id)
            .flatMapCompletable { url -> followApi.deleteFollow(url, follow.type.stringValue) }
    }

    /**
     * Completes at once without any API call, so remote follows are left as they are.
     */
    override fun removeAllFollows(): Completable = Completable.complete()
        .doOnSubscribe { }

    /**
     * Fetches all saved follows from the followApi
     */
    override fun allFollows(): Single<Set<Follow>> =
        endpointConfigurationRepository.followingsUrl()
            .flatMap { url -> followApi.getFollowings(url) }
            .map { followings -> followings.preferences()?.map { FollowPreferenceMapper.toFollow(it) }?.toSet() ?: emptySet() }

    /**
     * Forwards unchanged to the injected repository, without touching the follow API.
     */
    override fun recommendations(): Single<Iterable<ComponentData<*>>> {
        return recommendationRepository.recommendations()
    }
}
