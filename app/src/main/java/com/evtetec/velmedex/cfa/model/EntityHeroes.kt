package com.evtetec.velmedex.cfa.model

import com.evtetec.api.unison.component.ComponentEnvelope
import com.evtetec.api.unison.raw.Image
import com.evtetec.api.unison.raw.prinotia.DetailTag

/** The hero of a topic page: its picture and title. */
data class TopicHero(
    val id: String,
    val thumbnail: Image? = null,
    val altText: String? = null,
    val title: String? = null,
)

data class TopicHeroComponent(override val data: TopicHero, override val tags: List<String> = emptyList()) : ComponentEnvelope<TopicHero>()

/** The hero of a show page: the show's pictures and headline. */
data class ShowHero(
    val id: String,
    val thumbnailBackground: Image? = null,
    val thumbnailForeground: Image? = null,
    val headline: String? = null,
)

data class ShowHeroComponent(override val data: ShowHero, override val tags: List<String> = emptyList()) : ComponentEnvelope<ShowHero>()

/** The hero of a podcast page: the show's pictures, headline, description and detail tags (date, episode count). */
data class PodcastHero(
    val id: String,
    val thumbnailBackground: Image? = null,
    val thumbnailForeground: Image? = null,
    val headline: String? = null,
    val description: String? = null,
    val detailTags: List<DetailTag>? = null,
)

data class PodcastHeroComponent(override val data: PodcastHero, override val tags: List<String> = emptyList()) : ComponentEnvelope<PodcastHero>()

/** The component types of the entity pages' heroes. */
fun entityHeroComponentTypes(): Map<String, Class<out ComponentEnvelope<*>>> = mapOf(
    "topicHero" to TopicHeroComponent::class.java,
    "showHero" to ShowHeroComponent::class.java,
    "podcastHero" to PodcastHeroComponent::class.java,
)
