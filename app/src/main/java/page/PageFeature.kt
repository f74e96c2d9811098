package page

/** This package's name for the page context (feature.FeatureContextBuilder). */
typealias FeatureContextBuilder = feature.FeatureContextBuilder

/** The kind of page a screen is, as a context of its events. */
class PageFeature(private val pageType: PageType) {
    fun pageType(): PageType = pageType
}

sealed class PageType {
    class Named(private val name: String) : PageType() {
        fun name(): String = name
    }
}
