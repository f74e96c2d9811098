/*
 * Builds a one-section page layout whose only section points at a feed at the configured source
 * URL. getLayout first waits for the endpoint repository to supply the URL, then wraps the section
 * list from createLayout in a Layout.
 */
package com.evtetec.velmedex.races.layout

import com.evtetec.velmedex.application.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutViewModel
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.entity.layout.Layout
import com.evtetec.model.entity.layout.LayoutSection
import io.reactivex.Single
import java.util.UUID

class FollowRacesLayoutRepository(
    private val endpointConfigurationRepository: EndpointConfigurationRepository
) : EntityLayoutViewModel() {

    /**
     * Each subscription gives the layout a new random id, and an error from getSourceUrl reaches
     * the caller unchanged.
     */
    override fun getLayout(id: String): Single<Layout> =
        endpointConfigurationRepository.getSourceUrl().flatMap { sourceUrl ->
            Single.just(
                Layout(
                    id = UUID.randomUUID().toString(),
                    metadata = null,
                    sections = createLayout(sourceUrl)
                )
            )
        }

    /**
     * The section id is the URL's hash code as text, so the same URL always gives the same section
     * id; the section starts with no items or subsections.
     */
    private fun createLayout(sourceUrl: String): List<LayoutSection> {
        return listOf(
            LayoutSection(
                id = sourceUrl.hashCode().toString(),
                city = "",
                source = PrinoTiaSource.Feed(sourceUrl),
                sections = emptyList(),
                data = LayoutSection.Items(emptyList()),
                analytics = null
            )
        )
    }
}
