/*
 * Builds one carousel card from a raw carousel. Each component is expanded through PrinoTiaMapper
 * into zero or more card components. The flattened list is then wrapped with the title, size,
 * transition, interactions, tags and update config. The size is read once from the carousel and is
 * handed both to every item and to the carousel model.
 */
package app.mapper

import card.CardComponent2
import card.CardComponentData
import com.evtetec.api.unison.component.Carousel
import com.evtetec.api.unison.component.Updates
import domain.VisualEffectModel
import layout.GridConfig

object CarouselMapper {
    fun toCarousel(
        carousel: Carousel,
        discoveryApiLink: ((String, String, String) -> String)?,
        webViewHtmlDefaultBaseUrl: String,
        updates: Updates?,
        tags: List<String>
    ): CardComponentData.Card {
        val explicitSize = AttributeMapper.toSize(carousel.size)
        // The index is the component's position in carousel.components, not its position in the
        // flattened result. If component 0 yields two card components, component 1 still receives
        // index 1. Items get explicitSize unchanged, so they see null when the carousel has no
        // size, even though the carousel itself falls back to defaultSize.
        val items = carousel.components
            .asSequence()
            .flatMapIndexed { index, item ->
                PrinoTiaMapper.toCardComponents(
                    item = item,
                    explicitSize = explicitSize,
                    discoveryApiLink = discoveryApiLink,
                    webViewHtmlDefaultBaseUrl = webViewHtmlDefaultBaseUrl,
                    index = index
                )
            }
            .toList()
        val model = CardComponent2.Detail.Carousel(
            title = carousel.title,
            items = items,
            size = explicitSize ?: defaultSize(),
            transition = carousel.visualEffect?.let { AttributeMapper.toVisualEffect(it) } ?: VisualEffectModel.None,
            interactions = InteractionMapper.toInteractions(carousel.interactions),
            tags = tags,
            updateConfig = PrinoTiaMapper.toUpdateConfig(updates),
        )
        return CardComponentData.Card(model)
    }

    /**
     * Used only when the carousel gives no size: a percentage-type grid config of 1f.
     */
    fun defaultSize() = GridConfig(
        percentage = 1f,
        size = GridConfig.SizeType.PERCENTAGE
    )
}
