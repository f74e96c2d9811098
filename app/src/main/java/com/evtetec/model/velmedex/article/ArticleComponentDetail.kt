package com.evtetec.model.velmedex.article

import android.net.Uri
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.Placement
import com.evtetec.prism.card.ComponentDetail

/** An article card: the article it opens, its title and placement. */
data class ArticleComponentDetail(
    override val id: String,
    val article: ContentReference2<*>,
    val linkUrl: Uri,
    val placementStyle: Placement.Style,
    val title: String,
    override val tags: List<String>,
    val overrideTitle: String?,
) : ComponentDetail.Standard.Custom()

/** A linked resource of an article. */
data class ArticleResource(val title: String, val uri: Uri)

/** The lead of an article: its title, resources and authors. */
data class LeadComponentDetail(
    override val id: String,
    val title: String,
    val resources: List<ArticleResource>,
    val authors: List<String>,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()
