/*
 * Tracks clicks on the social actions of content tiles as a "social_click" event. The event
 * carries the tile's id, its title, and an action type taken from the host of the click URI.
 */
package analytics.tracking

import android.net.Uri
import cards.CardComponent2
import cards.CardComponentUtils
import interception.EventChain
import interception.InterceptorRegistration
import social.SocialClickEvent

fun createSocialClickRegistration(): InterceptorRegistration =
        InterceptorRegistration(SocialClickEvent::class.java, FeatureGatedAnalytics::class.java) { event: SocialClickEvent, _: EventChain, receiver: FeatureGatedAnalytics ->
            val card = event.action().card()
            val uri = event.uri()
            // A click with no URI, or with a host that is not recognized, leaves actionType null,
            // and the click is not tracked.
            val actionType = if (uri != null) socialActionType(uri) else null

            if (card is CardComponent2.Content.Tile && actionType != null) {
                // A tile with no title metadata is still tracked, with an empty title.
                receiver.trackEvent("social_click", mapOf(
                        "social_content_id" to card.contentId(),
                        "social_content_title" to (CardComponentUtils.getTitleMetadata(card)?.title() ?: ""),
                        "social_action_type" to actionType))
            }
        }

/**
 * Both bookmark hosts collapse to "save"; every other host returns null.
 */
private fun socialActionType(uri: Uri): String? {
    return when (uri.host) {
        "share" -> "share"
        "addBookmark", "removeBookmark" -> "save"
        else -> null
    }
}
