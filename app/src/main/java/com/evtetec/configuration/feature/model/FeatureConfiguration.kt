package com.evtetec.configuration.feature.model

import com.evtetec.cuento.conditionevaluator.Condition
import java.util.Date

/** A feature configuration as loaded: when and from what, and its entries. */
data class FeatureConfiguration(val metadata: Metadata, val features: List<FeatureEntry>) {
    val entries: List<FeatureEntry> get() = features

    data class Metadata(val loaded: Date, val source: String)
}

/** One feature: its identifier, the condition it holds under (none: always), and its items. */
data class FeatureEntry(val identifier: String, val condition: Condition?, val items: List<Item>) {
    data class Item(val enabled: Boolean)
}
