/*
 * Logs a "content interaction" event whose attributes are the context chain's pairs followed by
 * the event's own pairs; on a repeated key, toMap keeps the event's value.
 */
package analytics

import analytics.events.ContentInteractionEvent
import mparticle.MParticleReceiver
import mparticle.Tracking
import telx.TelxContextChain
import tracking.chainSequence

object ContentInteractions {
    fun trackContentInteraction(receiver: MParticleReceiver, contextChain: TelxContextChain, event: ContentInteractionEvent) {
        val m = chainSequence(contextChain) +
                event.toPairs()
        val eventName = "content interaction"
        receiver.logEvent(eventName, Tracking.Category.OTHER, m.toMap())
    }
}
