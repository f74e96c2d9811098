/*
 * Logs a "tab interaction" event from the chain's pairs, then the event's pairs, then a section
 * from sectionOf, or "na" when it returns null; on a repeated key toMap keeps the later value.
 */
package analytics

import analytics.events.TabInteractionEvent
import mparticle.MParticleReceiver
import mparticle.Tracking
import telx.TelxContextChain
import tracking.chainSequence

object TabInteractions {
    fun trackTabInteraction(receiver: MParticleReceiver, contextChain: TelxContextChain, event: TabInteractionEvent) {
        var eventAttributes = chainSequence(contextChain) +
                event.toPairs()+("section" to (sectionOf(contextChain) ?: "na"))
        receiver.logEvent("tab interaction", Tracking.Category.OTHER, eventAttributes.toMap())
    }

}
