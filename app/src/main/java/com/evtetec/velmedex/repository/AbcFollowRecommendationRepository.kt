/*
 * Fetches recommended follow items and turns them into card data. getRecommendedComponents gets
 * the recommended URL from endpoint configuration, calls the API with that URL, and hands the
 * response's components to mapToComponents, using an empty list when they are null.
 */
package com.evtetec.velmedex.repository

import com.evtetec.velmedex.cfa.model.InterestTagComponent
import com.evtetec.velmedex.cfa.model.mapping.toInterestTag
import com.evtetec.api.unison.FollowRecommendedApi
import com.evtetec.api.unison.component.ComponentEnvelope
import com.evtetec.dtci.cuento.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.following.repository.FollowRecommendationRepository
import com.evtetec.model.velmedex.VelmeDexContent
import com.evtetec.model.core.ContentRefHelper
import com.evtetec.prism.card.ComponentData
import io.reactivex.Single

class AbcFollowRecommendationRepository(
    private val followRecommendedApi: FollowRecommendedApi,
    private val endpointConfigurationRepository: EndpointConfigurationRepository
) : FollowRecommendationRepository {

    override fun getRecommendedComponents(): Single<Iterable<ComponentData<*>>> =
        endpointConfigurationRepository.getRecommendedUrl()
            .flatMap(followRecommendedApi::fetchRecommended)
            .map { response -> mapToComponents(response.components.orEmpty()) }

    /**
     * Envelopes of any other type are dropped, and so are tags that toInterestTag maps to null.
     * Three envelopes, one of another kind and one that fails conversion, give a single Standard
     * item, and input order is kept.
     */
    private fun mapToComponents(components: List<ComponentEnvelope<*>>): List<ComponentData<*>> =
        components.asSequence().filterIsInstance<InterestTagComponent>()
            .mapNotNull { comp ->
                comp.data.toInterestTag()?.let {
                    ComponentData.Standard(
                        VelmeDexContent(
                            it.id,
                            ContentRefHelper.referenceOf(it)
                        )
                    )
                }
            }.toList()
}
