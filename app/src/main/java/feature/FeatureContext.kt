package feature

/** A feature of a page (a section, a filter item), as a context of its events. */
open class FeatureContext(val title: String) {
    class FeatureItem(title: String) : FeatureContext(title)
}

/** The page a screen's events come from: its name and the content it shows. */
class FeatureContextBuilder(val pageName: String, private val contentId: String = "") {
    fun contentId(): String = contentId
}
