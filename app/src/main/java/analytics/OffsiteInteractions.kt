/*
 * Logs "offsite interaction" events for OffsiteEvent, recording the placement, the destination URL
 * and whether that URL points at an internal or external host. The handler keeps the StringHelper
 * it was built with and uses it to read the configured internal hosts for each event.
 */
package analytics

import android.net.Uri
import android.webkit.URLUtil
import mparticle.MParticleReceiver
import offsite.OffsiteEvent
import com.evtetec.helper.app.StringHelper
import telx.EventHandler
import telx.TelxContextChain
import tracking.trackEvent
import weblinks.WebLinkConfig

object OffsiteInteractions {
    fun createHandler(stringHelper: StringHelper): EventHandler<*, *> =
            EventHandler(OffsiteEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                trackOffsite(stringHelper, event, chain, receiver)
            }

    fun createHandlers(stringHelper: StringHelper): Set<EventHandler<*, *>> {
        return setOf(createHandler(stringHelper))
    }

    fun trackOffsite(stringHelper: StringHelper, event: OffsiteEvent, chain: TelxContextChain, receiver: MParticleReceiver) {
        val eventDetail = "offsite"
        var eventAttributes = mapOf(
                "event_detail" to eventDetail,
                "placement" to event.placement,
                "destination_url" to event.destinationUrl,
                "weblink_type" to resolveLinkType(stringHelper, event.destinationUrl)
        )
        receiver.trackEvent("offsite interaction", chain, eventAttributes)
    }

    internal fun resolveLinkType(stringHelper: StringHelper, url: String) =
            if (URLUtil.isValidUrl(url)) {
                // The host list is read through StringHelper on every call, not cached.
                val internalHosts: Array<String> = stringHelper.getStringArray(WebLinkConfig.web_link_hosts)
                val host = Uri.parse(url).host
                // Matching is by substring, so if "example.com" were configured, the host
                // "cdn.example.com" would count as internal.
                if (host != null) classifyHost(internalHosts, host) else "na"
            } else "na"

    // A host containing any configured web link host counts as internal.
    private fun classifyHost(internalHosts: Array<String>, host: String) =
            if (internalHosts.find { host.contains(it) } != null) "internal" else "external"
}
