/*
 * Builds the telx event handlers that turn browse, sort and tab events into mParticle logs, and
 * holds the track methods they call. Each handler pairs one event class with MParticleReceiver and
 * passes the event, the context chain and the receiver to one track method. Filter and sort logs
 * build their attributes from the chain's pairs, a lowercased page name from the first
 * FeatureContextBuilder in the chain, and an event_detail; toMap keeps the last value for a
 * repeated key, so later pairs override earlier ones. Page and page view events only call the
 * shared track helper, and tab events go through TabInteractions.
 */
package analytics

import analytics.events.TabInteractionEvent
import browse.ContentEvent
import browse.FilterEvent
import browse.PageEvent
import browse.PageViewEvent
import browse.SortEvent
import browse.TabEvent
import feature.FeatureContext
import feature.FeatureContextBuilder
import java.util.Locale
import mparticle.MParticleReceiver
import mparticle.Tracking
import sorting.SortSelectionEvent
import telx.EventHandler
import telx.TelxContextChain
import tracking.chainSequence
import tracking.track
import tracking.trackEvent

object InteractionHandlers {
    fun contentHandler(): EventHandler<*, *> =
            EventHandler(ContentEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                trackContentEvent(event, chain, receiver)
            }

    fun filterHandler(): EventHandler<*, *> =
            EventHandler(FilterEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                trackFilter(event, chain, receiver)
            }

    fun pageHandler(): EventHandler<*, *> =
            EventHandler(PageEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                trackPage(event, chain, receiver)
            }

    fun pageViewHandler(): EventHandler<*, *> =
            EventHandler(PageViewEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                trackPageView(event, chain, receiver)
            }

    fun sortHandler(): EventHandler<*, *> =
            EventHandler(SortEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                trackSortEvent(event, chain, receiver)
            }

    fun tabHandler(): EventHandler<*, *> =
            EventHandler(TabEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                trackTabEvent(event, chain, receiver)
            }

    fun interactionHandler(): EventHandler<*, *> =
            EventHandler(SortSelectionEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                trackInteraction(event, chain, receiver)
            }

    /**
     * Each call builds new handler instances, one for each of the seven event classes above.
     */
    fun allHandlers(): Set<EventHandler<*, *>> =
            setOf(pageViewHandler(), tabHandler(), sortHandler(), filterHandler(), contentHandler(),
                    interactionHandler(), pageHandler())

    fun trackFilter(event: FilterEvent, chain: TelxContextChain, receiver: MParticleReceiver) {
        val category = Tracking.Category.OTHER
        receiver.logEvent("filter interaction", category,
                (chainSequence(chain) +
                        pageNameSequence(chain.asSequence().filter { it is FeatureContextBuilder }.firstOrNull() as? FeatureContextBuilder) +
                        sequenceOf("event_detail" to "filter|${event.filters.asSequence().filterIsInstance<FeatureContext.FeatureItem>().joinToString("|") { it.title.lowercase(Locale.ENGLISH) }}")
                ).toMap()
        )
    }

    /**
     * The event's own data is not used here; only the receiver and the chain are passed on, and
     * page view events do the same.
     */
    fun trackPage(event: PageEvent, chain: TelxContextChain, receiver: MParticleReceiver) {
        track(receiver, chain)
    }

    fun trackPageView(event: PageViewEvent, chain: TelxContextChain, receiver: MParticleReceiver) {
        track(receiver, chain)
    }

    fun trackSortEvent(event: SortEvent, chain: TelxContextChain, receiver: MParticleReceiver) {
        trackSort(receiver, chain, event.sortOption.title.lowercase(Locale.ENGLISH))
    }

    fun trackTabEvent(event: TabEvent, chain: TelxContextChain, receiver: MParticleReceiver) {
        val eventDetail = event.tab.title.lowercase(Locale.ENGLISH)
        // Null when the chain holds no FeatureContextBuilder; the tab event then gets an empty
        // page name.
        val pageName = chain.asSequence().filter { it is FeatureContextBuilder }.firstOrNull() as? FeatureContextBuilder?
        TabInteractions.trackTabInteraction(receiver, chain,
                TabInteractionEvent(
                        tabSelected = eventDetail,
                        pageName = pageName?.pageName ?: ""))
    }

    /**
     * Sort selections are logged through the same path as SortEvent, so both appear as "sort
     * interaction" with the option title lowercased.
     */
    fun trackInteraction(event: SortSelectionEvent, chain: TelxContextChain, receiver: MParticleReceiver) {
        val sort = event.selection.sortOption.title.lowercase(Locale.ENGLISH)
        trackSort(receiver, chain, sort)
    }

    // The trailing "page_name" pair replaces the one taken from the feature context.
    private fun trackSort(receiver: MParticleReceiver, chain: TelxContextChain, sort: String) {
        val category = Tracking.Category.OTHER
        // Pair order matters: chain pairs come first, then the feature page name, then
        // event_detail, then the pageNameOf value, so any chain pair with one of these keys is
        // overwritten by toMap.
        receiver.logEvent("sort interaction", category,
                (chainSequence(chain) +
                        pageNameSequence(chain.asSequence().filter { it is FeatureContextBuilder }.firstOrNull() as? FeatureContextBuilder) +
                        sequenceOf("event_detail" to sort) +
                        ("page_name" to pageNameOf(chain))
                ).toMap()
        )
    }

    /**
     * Yields at most one page_name pair, and an empty sequence for a null builder so callers can
     * append it unconditionally; this lowercases with Locale.ROOT while event titles use
     * Locale.ENGLISH.
     */
    private fun pageNameSequence(chain: FeatureContextBuilder?): Sequence<Pair<String, String>> =
            chain?.let {
                val pageName = it.pageName.lowercase(Locale.ROOT)
                sequenceOf("page_name" to pageName)
            } ?: emptySequence()

    fun trackContentEvent(event: ContentEvent, chain: TelxContextChain, receiver: MParticleReceiver) {
        // content_id is always sent; content_type and event_detail are added only for a non-null
        // contentType, e.g. "movie" gives event_detail "browse:movie:". The chain goes to
        // trackEvent rather than being merged here.
        val map = mutableMapOf<String, String>("content_id" to event.id)
        event.contentType?.also {
            map["content_type"] = it
            map["event_detail"] = "browse:${it}:"
        }
        receiver.trackEvent("module interaction", chain, map, Tracking.Category.OTHER)
    }
}
