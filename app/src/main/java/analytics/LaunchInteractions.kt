/*
 * Routes direct launches, notification opens and deep links to one shared
 * LaunchInteractionHandler, and sends the resulting "launch interaction" events. createHandlers
 * makes a single handler instance so that the push flag set by a notification open is seen by the
 * next direct or deep-link event; each call to createHandlers gets its own flag. sendLaunchEvent
 * builds the attribute map, fills any absent notification field with an empty string and reads
 * alert details from the first AlertInfo in the chain.
 */
package analytics

import braze.BrazeNotificationOpenedEvent
import deeplink.DeepLinkEvent
import java.util.Locale
import launch.DirectLaunchEvent
import mparticle.MParticleReceiver
import telx.EventHandler
import telx.TelxContextChain
import tracking.AlertInfo
import tracking.trackEvent

object LaunchInteractions {
    fun handleDirectLaunch(launchHandler: LaunchInteractionHandler, event: DirectLaunchEvent, contextChain: TelxContextChain, receiver: MParticleReceiver) {
        launchHandler.onInteraction(InteractionType.DIRECT, contextChain, receiver)
    }

    fun handleDeepLink(launchHandler: LaunchInteractionHandler, event: DeepLinkEvent, contextChain: TelxContextChain, receiver: MParticleReceiver) {
        launchHandler.onInteraction(InteractionType.DEEPLINK, contextChain, receiver)
    }

    fun createHandlers(): Set<EventHandler<*, *>> {
        val launchHandler = LaunchInteractionHandler()
        return setOf(
                EventHandler(DirectLaunchEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                    handleDirectLaunch(launchHandler, event, chain, receiver)
                },
                EventHandler(BrazeNotificationOpenedEvent::class.java, MParticleReceiver::class.java, launchHandler::onLaunchInteractionEvent),
                EventHandler(DeepLinkEvent::class.java, MParticleReceiver::class.java) { event, chain, receiver ->
                    handleDeepLink(launchHandler, event, chain, receiver)
                }
        )
    }

    fun sendLaunchEvent(receiver: MParticleReceiver, chain: TelxContextChain, type: InteractionType, mktgCampaignId: String? = null, notificationId: String? = null, notificationTitle: String? = null, notificationText: String? = null) {
        var personalizedAlert: String
        // With no AlertInfo in the chain the value is "na"; otherwise the values from alertValues
        // are joined with commas, e.g. "a" and "b" give "a,b".
        chain.asSequence().filterIsInstance<AlertInfo>().firstOrNull().let {
            if (it == null)
                personalizedAlert = "na"
            else
                personalizedAlert = alertValues(it).joinToString(",")
        }

        var eventAttributes = mapOf(
                "event_detail" to type.name.lowercase(Locale.ENGLISH),
                "mktg_campaign_id" to (mktgCampaignId ?: ""),
                "notification_id" to (notificationId ?: ""),
                "notification_title" to (notificationTitle ?: ""),
                "notification_text" to (notificationText ?: ""),
                "personalized_alert" to personalizedAlert
        )

        receiver.trackEvent("launch interaction", chain, eventAttributes)
    }
}
