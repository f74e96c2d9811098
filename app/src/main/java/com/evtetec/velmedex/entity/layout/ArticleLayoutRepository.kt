/*
 * Turns an article id into a screen Layout. The id is resolved to an endpoint location, the layout
 * is fetched from there with the configured feature list, and the result is mapped into a Layout
 * with an ArticleModel as its header content. The layout method drives this chain, and the two
 * private builders are pure mapping steps it calls once per fetched result.
 */
package com.evtetec.velmedex.entity.layout

import com.evtetec.velmedex.application.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.api.unison.entity.layout.EntityLayout
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.cuento.cfa.mapping.toLayoutItems
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutViewModel
import com.evtetec.model.velmedex.article.ArticleModel
import com.evtetec.model.article.ArticleModelType
import com.evtetec.model.core.ContentReference
import com.evtetec.model.entity.layout.Layout
import com.evtetec.prism.card.ComponentData
import io.reactivex.Single

class ArticleLayoutRepository(
    private val endpointConfigurationRepository: EndpointConfigurationRepository,
    private val entityLayoutApi: EntityLayoutApi,
    private val featureList: List<String>
) : EntityLayoutViewModel() {
    /**
     * The reference is built from the caller's article id, not from anything in the fetched
     * layout, so the content points at the id that was requested.
     */
    private fun buildArticleContent(layout: EntityLayout, articleId: String): ComponentData.Standard<ArticleModel> {
        val article = ArticleModel(
            layout.title,
            ContentReference.Typed(ArticleModelType::class.java, articleId)
        )
        return ComponentData.Standard(article)
    }

    private fun buildArticleLayout(layout: EntityLayout, articleId: String): Layout {
        return Layout(
            layout.title,
            content = buildArticleContent(layout, articleId),
            items = layout.toLayoutItems()
        )
    }

    /**
     * Nothing runs until the Single is subscribed. An error from the endpoint lookup or the fetch
     * reaches the subscriber and skips the mapping. The destructuring takes only the first
     * component of the fetch result.
     */
    override fun layout(id: String): Single<Layout> {
        return endpointConfigurationRepository
                .articleEndpoint(id)
                .flatMap { location ->
                    entityLayoutApi.fetchLayout(location, featureList)
                }
                .map { (layout) ->
                    buildArticleLayout(
                        layout,
                        id
                    )
                }
    }
}
