package com.evtetec.configuration.feature.catalog

import config.FeatureConfiguration

/** The catalog as the analytics gate reads it: a feature's items as decided for the app's context. */
fun FeatureConfigurationCatalog.Contextualized.asCatalog(): FeatureConfiguration.Catalog = object : FeatureConfiguration.Catalog {
    override fun feature(identifier: String) =
        fetch(identifier).map { items -> FeatureConfiguration(identifier, null, items.map { FeatureConfiguration.Item(it.enabled) }) }
}
