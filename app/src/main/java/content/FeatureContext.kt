package content

/** This package's name for a feature context (feature.FeatureContext). */
typealias FeatureContext = feature.FeatureContext
