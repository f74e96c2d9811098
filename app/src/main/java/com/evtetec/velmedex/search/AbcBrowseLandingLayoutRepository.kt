/*
 * Builds the browse landing layout from the browse landing URL supplied by the endpoint
 * repository. The layout has one section whose content comes from that feed URL, and each section
 * uses the standard card as its default template.
 */
package com.evtetec.velmedex.search

import com.evtetec.velmedex.application.configuration.endpoint.EndpointRepository
import com.evtetec.cuento.compose.velmedex.components.VelmeDexComponents
import com.evtetec.cuento.entity.layout.LayoutIdentifier
import com.evtetec.cuento.entity.layout.viewmodel.LayoutRepository
import com.evtetec.model.core.PrinoTiaSource as DataSource
import com.evtetec.model.entity.layout.Layout
import com.evtetec.model.entity.layout.LayoutSection
import com.evtetec.prism.card.ComponentData
import io.reactivex.Single

class AbcBrowseLandingLayoutRepository(
    private val endpointRepository: EndpointRepository
) : LayoutRepository() {

    // The identifier is not used: the browse landing always has one section fed from the endpoint URL.
    override fun fetchLayout(identifier: LayoutIdentifier): Single<Layout> {
        // The layout is built only once the URL has resolved, so an error from browseLandingUrl
        // ends the Single with that error and no layout is emitted.
        return endpointRepository.browseLandingUrl()
            .map { url ->
                Layout(
                    id = "abc-browse-landing-layout",
                    type = Layout.Type.STANDARD,
                    defaultTemplate = ComponentData.Standard(VelmeDexComponents.standardCard),
                    layoutSections = listOf(
                        LayoutSection(
                            "abc-browse-landing-layout",
                            "",
                            DataSource.Feed(url),
                            emptyList(),
                            LayoutSection.Options(emptyList()),
                            null
                        )
                    )
                )
            }
    }
}
