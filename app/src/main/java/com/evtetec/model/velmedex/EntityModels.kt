package com.evtetec.model.velmedex

import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ModelEntity
import com.evtetec.prism.card.ComponentDetail

/** The hero of a topic page: its picture, title and the page's title. */
data class HeroContent(
    override val id: String,
    val image: ModelEntity?,
    val altText: String?,
    val title: String?,
    val screenTitle: String,
    val contentReference: ContentReference<*>,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()

/** The hero of a show page. */
data class ShowModel(
    override val id: String,
    val showThumbnailBackground: ModelEntity?,
    val showThumbnailForeground: ModelEntity?,
    val headline: String?,
    val showTitle: String,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()
