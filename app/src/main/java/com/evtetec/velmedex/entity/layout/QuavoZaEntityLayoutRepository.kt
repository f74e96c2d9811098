/*
 * Fetches a layout from the QuavoZa endpoint and maps it to a Layout with only a title and items
 * and no header content, unlike the article variant.
 */
package com.evtetec.velmedex.entity.layout

import com.evtetec.velmedex.application.configuration.endpoint.ManageEndpointConfigurationRepository
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.cuento.cfa.mapping.toLayoutItems
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutViewModel
import com.evtetec.model.entity.layout.Layout
import io.reactivex.Single

class QuavoZaEntityLayoutRepository(
    private val endpointConfigurationRepository: ManageEndpointConfigurationRepository,
    private val entityLayoutApi: EntityLayoutApi,
    private val features: List<String>
) : EntityLayoutViewModel() {
    /**
     * flatMap starts the fetch only after the location resolves. An error in either step ends the
     * Single before buildLayout runs. Every call uses the same endpoint and feature list.
     */
    override fun layout(id: String): Single<Layout> {
        return endpointConfigurationRepository
            .quavoZaEndpoint()
            .flatMap { location ->
                entityLayoutApi.fetchLayout(location, features)
            }
            .map { (layout) ->
                buildLayout(
                    layout
                )
            }
    }

    private fun buildLayout(layout: EntityLayout): Layout {
        return Layout(layout.title, items = layout.toLayoutItems())
    }
}
