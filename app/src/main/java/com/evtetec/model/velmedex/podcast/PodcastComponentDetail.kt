package com.evtetec.model.velmedex.podcast

import android.net.Uri
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.LinkRef
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.widget.styleabletext.TextSpanStyle

/** A podcast episode as a card shows it. */
data class PodcastModel(
    val headline: String,
    val date: String,
    val subtitle: String,
    val behaviors: List<ComponentDetail.Standard.Body.Behavior>,
    val links: List<LinkRef>,
    val styles: List<TextSpanStyle>,
    val deeplinkUrl: Uri?,
)

/** A podcast episode card. */
data class PodcastComponentDetail(
    override val id: String,
    val content: ContentReference2<PodcastModel>,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()
