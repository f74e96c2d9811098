package search

data class SearchAttemptedEvent(val searchTerm: String, val resultCount: Int, val timestamp: String)

data class SearchSelectedEvent(
    val searchTerm: String,
    val resultSelected: String,
    val resultSelectedType: String,
    val resultCount: Int,
    val position: Int,
    val timestamp: String
)

typealias PageEvent = browse.PageEvent

data object ViewEvent

data object LoadFailedEvent
