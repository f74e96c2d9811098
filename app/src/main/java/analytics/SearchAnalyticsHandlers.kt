/*
 * Connects search, page, view and load-failure events to analytics calls on an EventReceiver. Each
 * binding pairs an event class with the receiver class and a lambda that gets the event, a context
 * and the receiver. The two search events go through track with the same action and a parameter
 * map built by the params functions below. Page events go through trackTabInteraction, and view
 * events go through trackView. The handlers share no state, and each factory call builds a new
 * binding.
 */
package analytics

import content.FeatureContext
import dispatch.EventReceiver
import formatting.formatSearchTerm
import formatting.formatTrackingValue
import handlers.HandlerBinding
import search.LoadFailedEvent
import search.PageEvent
import search.SearchAttemptedEvent
import search.SearchSelectedEvent
import search.ViewEvent
import analytics.events.TabInteractionEvent
import tracking.track
import tracking.trackView

/**
 * Builds fresh bindings on every call, one per event type handled in this file; an event type
 * missing from this set gets no analytics from here.
 */
fun allHandlers(): Set<HandlerBinding> {
    return setOf(
        searchAttemptedHandler(),
        searchSelectedHandler(),
        pageEventHandler(),
        viewEventHandler(),
        loadFailedHandler(),
    )
}

fun searchAttemptedHandler(): HandlerBinding {
    // Attempted and selected searches share the action "search interaction" and differ only by the
    // search_action value and other extras.
    return HandlerBinding(SearchAttemptedEvent::class.java, EventReceiver::class.java) { event, context, receiver ->
        receiver.track(
            action = "search interaction",
            context = context,
            extras = searchAttemptedParams(event),
        )
    }
}

fun searchSelectedHandler(): HandlerBinding {
    return HandlerBinding(SearchSelectedEvent::class.java, EventReceiver::class.java) { event, context, receiver ->
        receiver.track(
            action = "search interaction",
            context = context,
            extras = searchSelectedParams(event),
        )
    }
}

fun pageEventHandler(): HandlerBinding {
    return HandlerBinding(PageEvent::class.java, EventReceiver::class.java) { event, context, receiver ->
        val pageName = formatTrackingValue(event.pageName)
        // Takes the title from the first FeatureContext in the context sequence; if there is none,
        // the second field of TabInteractionEvent is an empty string.
        val featureContext = context.asSequence()
            .filterIsInstance<FeatureContext>()
            .firstOrNull()
        val context2 = featureContext?.title ?: ""

        receiver.trackTabInteraction(
            context = context,
            event = TabInteractionEvent(pageName, context2),
        )
    }
}

fun viewEventHandler(): HandlerBinding {
    // The event's own fields are ignored, so only the context and receiver reach trackView.
    return HandlerBinding(ViewEvent::class.java, EventReceiver::class.java) { _, context, receiver ->
        trackView(receiver, context)
    }
}

fun loadFailedHandler(): HandlerBinding {
    // Sends a fixed error detail, and nothing from the LoadFailedEvent itself is recorded.
    return HandlerBinding(LoadFailedEvent::class.java, EventReceiver::class.java) { _, context, receiver ->
        receiver.track(
            action = "error",
            context = context,
            extras = mapOf("event_detail" to "load content failed"),
        )
    }
}

/**
 * Fixed values mark every attempted search as manual, not personalized and at location "srp"; only
 * the term, count and timestamp vary, with a count of 12 sent as "12".
 */
fun searchAttemptedParams(event: SearchAttemptedEvent): Map<String, String> {
    return mapOf(
        "search_action" to "globalsearch:attempted",
        "search_term" to formatSearchTerm(event.searchTerm),
        "search_result_personalization" to "false",
        "search_result_count" to event.resultCount.toString(),
        "search_location" to "srp",
        "search_type" to "manual",
        "search_timestamp" to event.timestamp,
    )
}

/**
 * content_id repeats the selected result, and both pass through formatTrackingValue; position and
 * count are sent as their toString text.
 */
fun searchSelectedParams(event: SearchSelectedEvent): Map<String, String> {
    return mapOf(
        "search_action" to "globalsearch:resultselected",
        "search_result_selected" to formatTrackingValue(event.resultSelected),
        "search_result_selected_type" to formatTrackingValue(event.resultSelectedType),
        "search_result_count" to event.resultCount.toString(),
        "content_id" to formatTrackingValue(event.resultSelected),
        "search_term" to formatSearchTerm(event.searchTerm),
        "search_result_position" to event.position.toString(),
        "search_timestamp" to event.timestamp,
    )
}
