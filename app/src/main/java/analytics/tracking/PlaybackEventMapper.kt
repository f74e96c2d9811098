/*
 * Turns playback events into analytics events, but only while the first PageFeature in the
 * EventChain names the vertical video page. Each of the three registrations from
 * createEventMappings receives the event, the chain and a FeatureGatedAnalytics receiver. It
 * checks the page and then branches on the event's runtime type. Content events are built from
 * their own fields by buildContentEvent. Id and IdWithValue events instead take their id from the
 * last FeatureContextBuilder in the chain, so they are dropped when the chain holds none.
 */
package analytics.tracking

import analytics.AnalyticsEvent
import interception.EventChain
import interception.InterceptorRegistration
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import page.FeatureContextBuilder
import page.PageFeature
import page.PageType
import playback.PlaybackEvent

/**
 * Only the first PageFeature in the chain is checked. The result is false when the chain has no
 * PageFeature, when its pageType is null, or when the page type is anything other than a
 * PageType.Named called "VerticalVideoPage".
 */
fun EventChain.isVerticalVideoPage(): Boolean =
        asSequence().filterIsInstance<PageFeature>().firstOrNull()?.pageType()
                ?.let { it is PageType.Named && it.name() == "VerticalVideoPage" } ?: false

/**
 * Finds the last FeatureContextBuilder in the EventChain and invokes [func] with its content id.
 * If there's no such element in the EventChain, nothing is invoked.
 */
private fun EventChain.invokeWithPlaybackItem(func: (String) -> Unit) {
    // The whole sequence is walked, so when several builders are present the one nearest the end
    // wins.
    asSequence().filterIsInstance<FeatureContextBuilder>().lastOrNull()?.let { func(it.contentId()) }
}

/**
 * Maps playback type
 */
private fun mapPlaybackType(type: String): String =
        when (type) {
            "ON_DEMAND" -> "vod"
            "LIVE" -> "live"
            else -> ""
        }

/**
 * Returns null whenever the id, title or duration is missing, so a partly filled Content event is
 * never logged. A missing playback type does not block the event; it is passed on as an empty
 * string.
 */
private fun buildContentEvent(event: PlaybackEvent.Content): AnalyticsEvent? {
    val contentId = event.id
    val contentTitle = event.title()
    val contentDurationInt = event.duration()
    if (contentId != null && contentTitle != null && contentDurationInt != null) {
        // Duration arrives in milliseconds and is sent as fractional seconds; for example, 90500
        // ms becomes 90.5f.
        val contentDuration: Duration = contentDurationInt.toDuration(DurationUnit.MILLISECONDS)
        return AnalyticsEvent.Content(
                id = contentId,
                title = contentTitle,
                duration = contentDuration.toDouble(DurationUnit.SECONDS).toFloat(),
                autoStartType = "autostart",
                playbackType = mapPlaybackType(event.playbackType() ?: ""))
    }
    return null
}

/**
 * Registers the same handler body under the Content, Id and IdWithValue event classes, each paired
 * with FeatureGatedAnalytics as the receiver type.
 */
fun createEventMappings(): Set<InterceptorRegistration> {
    return setOf(
            InterceptorRegistration(PlaybackEvent.Content::class.java, FeatureGatedAnalytics::class.java) { event: PlaybackEvent, chain: EventChain, receiver: FeatureGatedAnalytics ->
                if (chain.isVerticalVideoPage()) {
                    // The branch is chosen by the event's runtime type, not by the class the
                    // registration was made for.
                    when (event) {
                        is PlaybackEvent.Content -> {
                            val contentEvent = buildContentEvent(event)
                            if (contentEvent != null) {
                                receiver.logEvent(contentEvent)
                            }
                        }
                        is PlaybackEvent.Id -> {
                            // The logged id comes from the chain's last FeatureContextBuilder, not
                            // from the event.
                            chain.invokeWithPlaybackItem {
                                receiver.logEvent(AnalyticsEvent.Id(it))
                            }
                        }
                        is PlaybackEvent.IdWithValue -> {
                            chain.invokeWithPlaybackItem {
                                // Only the value is read from the event; the id again comes from
                                // the chain.
                                receiver.logEvent(AnalyticsEvent.IdWithValue(it, event.value()))
                            }
                        }
                    }
                }
            },
            InterceptorRegistration(PlaybackEvent.Id::class.java, FeatureGatedAnalytics::class.java) { event: PlaybackEvent, chain: EventChain, receiver: FeatureGatedAnalytics ->
                if (chain.isVerticalVideoPage()) {
                    // Dispatches exactly as the Content registration above does.
                    when (event) {
                        is PlaybackEvent.Content -> {
                            val contentEvent = buildContentEvent(event)
                            if (contentEvent != null) {
                                receiver.logEvent(contentEvent)
                            }
                        }
                        is PlaybackEvent.Id -> {
                            chain.invokeWithPlaybackItem {
                                receiver.logEvent(AnalyticsEvent.Id(it))
                            }
                        }
                        is PlaybackEvent.IdWithValue -> {
                            chain.invokeWithPlaybackItem {
                                receiver.logEvent(AnalyticsEvent.IdWithValue(it, event.value()))
                            }
                        }
                    }
                }
            },
            InterceptorRegistration(PlaybackEvent.IdWithValue::class.java, FeatureGatedAnalytics::class.java) { event: PlaybackEvent, chain: EventChain, receiver: FeatureGatedAnalytics ->
                if (chain.isVerticalVideoPage()) {
                    // Dispatches exactly as the Content registration above does.
                    when (event) {
                        is PlaybackEvent.Content -> {
                            val contentEvent = buildContentEvent(event)
                            if (contentEvent != null) {
                                receiver.logEvent(contentEvent)
                            }
                        }
                        is PlaybackEvent.Id -> {
                            chain.invokeWithPlaybackItem {
                                receiver.logEvent(AnalyticsEvent.Id(it))
                            }
                        }
                        is PlaybackEvent.IdWithValue -> {
                            chain.invokeWithPlaybackItem {
                                receiver.logEvent(AnalyticsEvent.IdWithValue(it, event.value()))
                            }
                        }
                    }
                }
            })
}
