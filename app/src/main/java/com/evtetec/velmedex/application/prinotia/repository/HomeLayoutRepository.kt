/*
 * Loads an entity layout by id and converts the response into a Layout. The features list given at
 * construction is sent with every request. Each response's entity layout is split into one
 * optional main card and its rail components.
 */
package com.evtetec.velmedex.application.prinotia.repository

import com.evtetec.api.unison.component.CardComponent
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.cuento.cfa.mapping.toComponentData
import com.evtetec.cuento.cfa.mapping.toRailComponents
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutViewModel
import com.evtetec.extension.castTo
import com.evtetec.model.entity.layout.Layout
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Single

class HomeLayoutRepository(
    private val entityLayoutApi: EntityLayoutApi,
    private val features: List<String> = emptyList(),
) : EntityLayoutViewModel() {
    override fun layout(id: String): Single<Layout> =
        entityLayoutApi
            .loadEntityLayout(layoutId = id, features = features)
            .map { response -> response.entityLayout().toLayout() }

    /**
     * Gives null when there is no component or when castTo yields no CardComponent, which leaves
     * the layout without a main component.
     */
    private fun EntityLayout.extractComponentDetail(): ComponentData<out ComponentDetail>? =
        this.component()
            ?.castTo(CardComponent::class)
            ?.let { it.data.card().toComponentData() }

    private fun EntityLayout.toLayout(): Layout =
        Layout(
            entityId = id(),
            mainComponent = extractComponentDetail(),
            railComponents = toRailComponents(),
        )
}
