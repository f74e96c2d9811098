/*
 * Builds the podcast entity screen's Layout by chaining reactive calls: it resolves a layout
 * endpoint for the id and loads the entity layout, then resolves a show endpoint and loads the
 * show title. createLayout combines the two, taking the hero from the first podcast hero component
 * and the card rows from the whole layout. Detail tags on the hero are turned into display strings
 * by their type.
 */
package com.evtetec.velmedex.entity.layout

import com.evtetec.velmedex.application.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.velmedex.application.configuration.endpoint.ShowEndpointConfigurationRepository
import com.evtetec.velmedex.cfa.model.PodcastHero
import com.evtetec.velmedex.cfa.model.PodcastHeroComponent
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.api.unison.entity.podcast.PodcastShowApi
import com.evtetec.api.unison.raw.prinotia.DetailTag
import com.evtetec.cuento.cfa.mapping.toDetailTagType
import com.evtetec.cuento.cfa.mapping.toCardRows
import com.evtetec.cuento.cfa.mapping.toFormattedDate
import com.evtetec.cuento.cfa.mapping.toModelThumbnail
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutViewModel
import com.evtetec.extension.firstOrNull
import com.evtetec.model.velmedex.podcast.PodcastModel
import com.evtetec.model.velmedex.podcast.PodcastModelData
import com.evtetec.model.core.ContentReference
import com.evtetec.model.entity.layout.Layout
import com.evtetec.prism.card.ComponentData
import com.evtetec.model.prinotia.DetailTagType
import io.reactivex.Single

class PodcastEntityLayoutRepository(
    private val endpointConfigurationRepository: EndpointConfigurationRepository,
    private val showEndpointConfigurationRepository: ShowEndpointConfigurationRepository,
    private val podcastShowApi: PodcastShowApi,
    private val entityLayoutApi: EntityLayoutApi
) : EntityLayoutViewModel() {

    /**
     * The title request starts only after the layout response arrives, because it is nested inside
     * that flatMap. A failure at any of the four steps fails the returned Single, and no Layout is
     * emitted.
     */
    override fun fetchLayout(id: String): Single<Layout> {
        return endpointConfigurationRepository.podcastLayoutEndpoint(id).flatMap { url ->
            entityLayoutApi.layout(url).flatMap { response ->
                val (layout) = response
                showEndpointConfigurationRepository.podcastShowEndpoint(id)
                    .flatMap(podcastShowApi::title)
                    .map { (show) -> createLayout(layout, show.title) }
            }
        }
    }

    private fun formatDetailTag(detailTag: DetailTag): String {
        // Tag types other than DATE and COUNT yield an empty string, which is still kept as an
        // entry in the hero's tags list.
        return when (toDetailTagType(detailTag.type)) {
            DetailTagType.DATE -> detailTag.toFormattedDate(includeTime = false)
            DetailTagType.COUNT -> formatCount(detailTag.count, "Episode", "Episodes")
            else -> ""
        }
    }

    private fun formatCount(count: Int?, singularSuffix: String, pluralSuffix: String): String {
        return when {
            // A missing or zero count produces no label; 1 gives "1 Episode" and 5 gives "5
            // Episodes".
            count == null || count == 0 -> ""
            count <= 1 -> "$count $singularSuffix"
            else -> "$count $pluralSuffix"
        }
    }

    private fun buildHeroResult(layout: EntityLayout, title: String): ComponentData.Standard<PodcastModelData>? {
        // Only the first podcast hero component is used. With none, the Layout gets a null hero
        // but still keeps its card rows.
        val podcastHeroComponent = layout.components.firstOrNull(PodcastHeroComponent::class)
        if (podcastHeroComponent != null) {
            return mapPodcastHero(podcastHeroComponent.data, title)
        }

        return null
    }

    /**
     * Thumbnails are mapped only when present, and a missing tag list becomes empty. The content
     * reference is typed to PodcastModel with the same id as the hero.
     */
    private fun mapPodcastHero(podcastHero: PodcastHero, title: String) = ComponentData.Standard(
        detail = PodcastModelData(
            id = podcastHero.id,
            showThumbnailBackground = podcastHero.thumbnailBackground?.toModelThumbnail(),
            showThumbnailForeground = podcastHero.thumbnailForeground?.toModelThumbnail(),
            headline = podcastHero.headline,
            description = podcastHero.description,
            tags = podcastHero.detailTags?.map { formatDetailTag(it) } ?: emptyList(),
            showTitle = title,
            contentRef = ContentReference.Typed(PodcastModel::class.java, podcastHero.id)
        )
    )

    private fun createLayout(layout: EntityLayout, title: String): Layout {
        return Layout(
            id = layout.id,
            hero = buildHeroResult(layout, title),
            cardRows = layout.toCardRows()
        )
    }
}
