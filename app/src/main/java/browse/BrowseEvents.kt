package browse

import feature.FeatureContext
import sorting.SortOption

/** A content item was opened from a browse page. */
data class ContentEvent(val id: String, val contentType: String?)

/** The filters of a browse page changed. */
data class FilterEvent(val filters: List<FeatureContext>)

/** A page was shown under a name. */
data class PageEvent(val pageName: String)

/** A page was viewed; its name comes from the page context of the courier. */
data object PageViewEvent

data class SortEvent(val sortOption: SortOption)

/** A tab was selected: the home screen's event. */
typealias TabEvent = homeevents.TabSelected
