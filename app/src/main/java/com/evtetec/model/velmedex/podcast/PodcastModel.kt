package com.evtetec.model.velmedex.podcast

import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ModelEntity
import com.evtetec.prism.card.ComponentDetail


/** The hero of a podcast page. */
data class PodcastModelData(
    override val id: String,
    val showThumbnailBackground: ModelEntity?,
    val showThumbnailForeground: ModelEntity?,
    val headline: String?,
    val description: String?,
    override val tags: List<String>,
    val showTitle: String,
    val contentRef: ContentReference<*>,
) : ComponentDetail.Standard.Custom()
