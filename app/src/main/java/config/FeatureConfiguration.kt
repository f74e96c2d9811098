package config

import io.reactivex.Maybe

/** A feature of the configuration host: its items say how it is set. */
data class FeatureConfiguration(val identifier: String, val condition: String?, val items: List<Item>) {
    data class Item(val enabled: Boolean)

    /** The configured features, by identifier. */
    interface Catalog {
        /** Empty when the configuration does not list the feature. */
        fun feature(identifier: String): Maybe<FeatureConfiguration>
    }
}
