package com.evtetec.model.velmedex.article

import com.evtetec.model.core.ContentReference
import com.evtetec.prism.card.ComponentDetail

/** An article page's own content: its title and the article it names. */
data class ArticleModel(
    val title: String,
    val reference: ContentReference<*>,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom() {
    override val id: String get() = (reference as? ContentReference.Typed<*>)?.id.orEmpty()
}
