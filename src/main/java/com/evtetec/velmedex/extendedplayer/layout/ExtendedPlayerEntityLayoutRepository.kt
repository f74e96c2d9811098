/*
 * Loads an entity layout by id and turns it into the shared Layout model. getLayout first resolves
 * an endpoint for the id, then requests the layout from the extended player API at that endpoint,
 * then converts the response's layout through toLayout, which builds the card detail and the
 * analytics data.
 */
package com.evtetec.velmedex.extendedplayer.layout

import com.evtetec.velmedex.application.prinotia.repository.entityToDetailData
import com.evtetec.velmedex.application.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.api.unison.component.CardComponent
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.ExtendedPlayerApi
import com.evtetec.cuento.cfa.mapping.getAnalyticDataFromLayout
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutRepository
import com.evtetec.extension.castTo
import com.evtetec.model.entity.layout.Layout
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

import io.reactivex.Single

class ExtendedPlayerEntityLayoutRepository(
    private val endpointConfigurationRepository: EndpointConfigurationRepository,
    private val extendedPlayerApi: ExtendedPlayerApi
) : EntityLayoutRepository() {

    override fun getLayout(id: String, queryParams: Map<String, String>?): Single<Layout> {
        return endpointConfigurationRepository
            .getEndpoint(id)
            .flatMap {
                // A null queryParams becomes an empty map, so the API call always receives a map.
                extendedPlayerApi.getEntityLayout(it, queryParams ?: mapOf())
            }.map {
                it.layout.toLayout()
            }
    }

    private fun EntityLayout.toLayout(): Layout {
        return Layout(
            id = id,
            componentDetail = this.buildComponentDetail(),
            analyticsData = getAnalyticDataFromLayout(this)
        )
    }

    private fun EntityLayout.buildComponentDetail(): ComponentData<out ComponentDetail>? {
        // A layout without a component gets a null componentDetail, and the Layout is still built.
        return this.component?.let {
            it.castTo(CardComponent::class)
        }?.let {
            // Only the card's data entity is used to build the detail.
            entityToDetailData(it.data.entity)
        }
    }

}
