/*
 * Maps an API Carousel into a ComponentData builder for a standard carousel detail. Each child
 * component, together with its index, is expanded into a sequence of component data entries that
 * all share the converted item width. A missing width or visual effect falls back to a default.
 */
package com.evtetec.cuento.cfa.mapping

import com.evtetec.api.unison.component.Carousel
import com.evtetec.api.unison.component.ComponentEnvelope
import com.evtetec.model.core.VisualEffect
import com.evtetec.model.prism.ItemWidth
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

internal fun Carousel.toComponentDataCarousel(
    additionalComponentMapper: ((ComponentEnvelope<out Any?>, Int) -> ComponentData<out ComponentDetail>?)?,
    webViewHtmlDefaultBaseUrl: String,
    tags: List<String>
): ComponentData.Builder<ComponentDetail.Standard.Carousel> =
    itemWidth.toItemWidth().let { itemWidth ->
        ComponentData.Builder(
            ComponentDetail.Standard.Carousel(
                id = id,
                components = components
                    .asSequence()
                    .withIndex()
                    .flatMap { (index, component) ->
                        component.toComponentDataSequence(
                            itemWidth,
                            additionalComponentMapper,
                            webViewHtmlDefaultBaseUrl,
                            index
                        )
                    }.toList(),
                itemWidth = itemWidth ?: defaultItemWidth(),
                visualEffect = visualEffect?.toVisualEffect() ?: VisualEffect.None,
                interactions = interactions.toInteractions(),
                tags = tags
            )
        )
    }

/**
 * Used only when the carousel's itemWidth converts to null: 1f in percentage units.
 */
private fun defaultItemWidth() = ItemWidth(1f, ItemWidth.ItemWidthUnit.PERCENTAGE)
