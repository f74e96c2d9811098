/*
 * Mirrors the host's JSON document, and its Moshi adapter converts between it and untyped maps in
 * both directions. toFeatureConfiguration turns a parsed document into the app model and parses
 * each condition string into a Condition.
 */
package com.evtetec.configuration.feature.model.raw

import com.evtetec.configuration.feature.model.FeatureConfiguration
import com.evtetec.configuration.feature.model.FeatureEntry
import com.evtetec.cuento.conditionevaluator.Condition
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Date

/** The feature configuration host's document: `{"features": [{"identifier", "condition"?, "items": [{"enabled"}]}]}`. */
class FeatureConfigurationCatalogEntry(val features: List<Feature>) {
    class Feature(val identifier: String, val condition: String?, val items: List<Boolean>)

    /** Reads and writes the document as the host sends it. */
    object Adapter {
        /**
         * Non-object features and items are dropped, and a missing or non-list "features" or
         * "items" becomes empty. An item counts as enabled only for a JSON true, so a missing or
         * non-boolean value reads as false. A feature whose identifier is not a string makes the
         * cast throw.
         */
        @FromJson
        fun fromJson(document: Map<String, Any?>): FeatureConfigurationCatalogEntry =
            FeatureConfigurationCatalogEntry((document["features"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { feature ->
                Feature(
                    feature["identifier"] as String,
                    feature["condition"] as? String,
                    (feature["items"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().map { it["enabled"] == true }
                )
            })

        @ToJson
        fun toJson(entry: FeatureConfigurationCatalogEntry): Map<String, Any?> = mapOf("features" to entry.features.map {
            mapOf("identifier" to it.identifier, "condition" to it.condition, "items" to it.items.map { enabled -> mapOf("enabled" to enabled) })
        })
    }
}

/**
 * The metadata is stamped with the current time and the source "remote" on each call, not at fetch
 * time.
 */
fun FeatureConfigurationCatalogEntry.toFeatureConfiguration(): FeatureConfiguration = FeatureConfiguration(
    FeatureConfiguration.Metadata(Date(), "remote"),
    features.map { feature -> FeatureEntry(feature.identifier, feature.condition?.let(::Condition), feature.items.map { FeatureEntry.Item(it) }) }
)
