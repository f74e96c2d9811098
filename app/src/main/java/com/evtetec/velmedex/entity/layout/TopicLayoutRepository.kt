/*
 * Builds a topic screen's layout by chaining four requests in sequence: the layout endpoint is
 * resolved from the id, the entity layout is fetched, then the topic endpoint is resolved and the
 * topic is fetched to obtain its title. The layout and the title are then merged into a Layout
 * whose header is a hero item. The hero comes from the layout's own header when that header is a
 * TopicHeroComponent with data; otherwise a placeholder hero is used. Any failing step fails the
 * whole Single.
 */
package com.evtetec.velmedex.entity.layout

import com.evtetec.velmedex.application.configuration.endpoint.TopicEndpointConfigurationRepository
import com.evtetec.velmedex.application.configuration.endpoint.TopicLayoutEndpointConfigurationRepository
import com.evtetec.velmedex.cfa.model.TopicHero
import com.evtetec.velmedex.cfa.model.TopicHeroComponent
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.api.unison.entity.topic.TopicEntityApi
import com.evtetec.cuento.cfa.mapping.toLayoutContent
import com.evtetec.cuento.cfa.mapping.toModelEntity
import com.evtetec.cuento.entity.layout.viewmodel.LayoutRepository
import com.evtetec.extension.asComponentOrNull
import com.evtetec.model.velmedex.HeroContent
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ModelEntity
import com.evtetec.model.entity.layout.Layout
import com.evtetec.model.entity.topic.TopicEntity
import com.evtetec.prism.card.ComponentData
import io.reactivex.Single

class TopicLayoutRepository(
    private val topicLayoutEndpointConfigurationRepository: TopicLayoutEndpointConfigurationRepository,
    private val topicEndpointConfigurationRepository: TopicEndpointConfigurationRepository,
    private val entityLayoutApi: EntityLayoutApi,
    private val topicEntityApi: TopicEntityApi
) : LayoutRepository() {

    /**
     * The topic request starts only after the layout has arrived, so the two fetches never
     * overlap. An error from either endpoint resolution or either API call ends the chain with no
     * partial Layout.
     */
    override fun fetchLayout(id: String): Single<Layout> =
        topicLayoutEndpointConfigurationRepository.endpointUrl(id)
            .flatMap { endpointConfiguration -> entityLayoutApi.layout(endpointConfiguration) }
            .flatMap { (entityLayout) ->
                // The topic itself supplies the screen title for the hero header.
                topicEndpointConfigurationRepository.endpointUrl(id)
                    .flatMap { endpointConfigurationRequest -> topicEntityApi.topic(endpointConfigurationRequest) }
                    .map { (topicEntity) ->
                        val screenTitle = topicEntity.title
                        entityLayout.toLayout(screenTitle)
                    }
            }

    /**
     * Actions pass through unchanged; only the header is rebuilt around the topic title, while the
     * body comes from toLayoutContent().
     */
    private fun EntityLayout.toLayout(screenTitle: String): Layout {
        return Layout(
            actions = actions,
            header = resolveHeroItem(this, screenTitle),
            content = toLayoutContent()
        )
    }

    /**
     * Falls back to the default hero in three cases: the header is null, asComponentOrNull yields
     * null, or the component's data is null. In each case the topic title is still shown.
     */
    private fun resolveHeroItem(entityLayout: EntityLayout, screenTitle: String): ComponentData.Item<HeroContent> {
        return entityLayout
            .header
            ?.asComponentOrNull(TopicHeroComponent::class)
            ?.data
            ?.let { it.toHeroItem(screenTitle) }
            ?: createDefaultHeroItem(screenTitle)
    }

    /**
     * The hero's id serves twice: as the HeroContent id and as the target of a ContentReference
     * typed to TopicEntity.
     */
    private fun TopicHero.toHeroItem(screenTitle: String): ComponentData.Item<HeroContent> = ComponentData.Item(
        detail = HeroContent(
            id = id,
            image = thumbnail?.toModelEntity(),
            altText = altText,
            title = title,
            screenTitle = screenTitle,
            contentReference = ContentReference.Typed(TopicEntity::class.java, id)
        )
    )

    /**
     * The placeholder keeps the screen title but has empty ids, an empty image entity, a null
     * title and ContentReference.Empty, so it points at no content.
     */
    private fun createDefaultHeroItem(screenTitle: String): ComponentData.Item<HeroContent> = ComponentData.Item(
        HeroContent(
            id = "",
            image = ModelEntity("", null),
            altText = "",
            title = null,
            screenTitle = screenTitle,
            contentReference = ContentReference.Empty
        )
    )
}
