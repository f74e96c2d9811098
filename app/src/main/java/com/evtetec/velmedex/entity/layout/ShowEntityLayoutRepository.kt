/*
 * Builds the show entity screen's Layout: it resolves the show layout endpoint and loads the
 * entity layout, then resolves a title endpoint and fetches the show title through the show entity
 * API. The two results meet in createLayout, which takes the hero from the first show hero
 * component and the card rows from the whole layout.
 */
package com.evtetec.velmedex.entity.layout

import com.evtetec.velmedex.application.configuration.endpoint.ShowEntityEndpointConfigurationRepository
import com.evtetec.velmedex.application.configuration.endpoint.TitleEndpointConfigurationRepository
import com.evtetec.velmedex.cfa.model.ShowHero
import com.evtetec.velmedex.cfa.model.ShowHeroComponent
import com.evtetec.velmedex.entity.shows.api.unison.ShowEntityApi
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.cuento.cfa.mapping.toCardRows
import com.evtetec.cuento.cfa.mapping.toModelThumbnail
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutViewModel
import com.evtetec.extension.firstOrNull
import com.evtetec.model.velmedex.ShowModel
import com.evtetec.model.entity.layout.Layout
import com.evtetec.prism.card.ComponentData
import io.reactivex.Single

class ShowEntityLayoutRepository(
    private val endpointConfigurationRepository: ShowEntityEndpointConfigurationRepository,
    private val titleEndpointConfigurationRepository: TitleEndpointConfigurationRepository,
    private val showEntityApi: ShowEntityApi,
    private val entityLayoutApi: EntityLayoutApi
) : EntityLayoutViewModel() {

    /**
     * The requests run one after another: the title lookup starts only once the layout has loaded,
     * and an error at any step fails the Single.
     */
    override fun fetchLayout(id: String): Single<Layout> {
        return endpointConfigurationRepository.showLayoutEndpoint(id).flatMap { url ->
                entityLayoutApi.layout(url).flatMap { response ->
                    val (layout) = response
                    titleEndpointConfigurationRepository.showTitleEndpoint(id)
                        .flatMap(showEntityApi::title)
                        .map { (show) -> createLayout(layout, show.title) }
                }
            }
    }

    private fun buildHeroResult(layout: EntityLayout, title: String): ComponentData.Standard<ShowModel>? {
        // Without a show hero component the hero is null, while the card rows are still built from
        // the layout.
        val showHeroComponent = layout.components.firstOrNull(ShowHeroComponent::class)
        return showHeroComponent?.let { component ->
            mapShowHero(component.data, title)
        }
    }

    /**
     * Unlike the podcast hero, this model carries only the id, thumbnails, headline and title,
     * with no description or tags. Thumbnails are converted only when present.
     */
    private fun mapShowHero(hero: ShowHero, title: String): ComponentData.Standard<ShowModel> {
        return ComponentData.Standard(
            detail = ShowModel(
                id = hero.id,
                showThumbnailBackground = hero.thumbnailBackground?.toModelThumbnail(),
                showThumbnailForeground = hero.thumbnailForeground?.toModelThumbnail(),
                headline = hero.headline,
                showTitle = title
            )
        )
    }

    /**
     * The hero and the card rows are derived independently from the same EntityLayout, so either
     * can be empty without affecting the other.
     */
    private fun createLayout(layout: EntityLayout, title: String): Layout {
        return Layout(
            id = layout.id,
            hero = buildHeroResult(layout, title),
            cardRows = layout.toCardRows()
        )
    }
}
