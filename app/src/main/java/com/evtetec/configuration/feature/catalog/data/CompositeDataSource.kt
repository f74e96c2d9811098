/*
 * Combines several entry providers into one configuration by concatenating every source's feature
 * list and stamping the result with the current time and an identity-based name.
 */
package com.evtetec.configuration.feature.catalog.data

import com.evtetec.configuration.feature.catalog.FeatureConfigurationCatalog.Source.Extension.EntryProvider
import com.evtetec.configuration.feature.model.FeatureConfiguration
import io.reactivex.Single
import java.util.Date

internal class CompositeDataSource(private vararg val sources: EntryProvider) : EntryProvider {
    private fun mergeEntries(entries: List<FeatureConfiguration>): FeatureConfiguration {
        val metadata = FeatureConfiguration.Metadata(Date(), "composite-${System.identityHashCode(entries)}")
        return FeatureConfiguration(metadata, entries.map { it.features }.flatten())
    }

    override fun get(): FeatureConfiguration {
        // Sources that return null are skipped, so with no non-null source the result has an empty
        // feature list.
        return sources.mapNotNull { it.get() }.let(::mergeEntries)
    }

    override fun loadEntries(): Single<FeatureConfiguration> {
        return sources
            .map { it.loadEntries() }
            .let { Single.merge(it) }
            .toList()
            .map(::mergeEntries)
    }
}
