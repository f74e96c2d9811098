package tracking

import analytics.pageNameOf
import attributes.AttributeContext
import com.evtetec.telx.TelxContextChain
import mparticle.MParticleReceiver
import mparticle.Tracking

/** The standard attributes of an event: those of the attribute sets in its chain, in chain order. */
fun chainSequence(chain: TelxContextChain): Sequence<Pair<String, Any>> =
    chain.asSequence().filterIsInstance<AttributeContext>().flatMap { it.pairs(chain) }

/** A page view: the chain's page, with the standard attributes. */
fun track(receiver: MParticleReceiver, chain: TelxContextChain) {
    receiver.logScreen(pageNameOf(chain), chainSequence(chain).toMap())
}

/** A view of a screen; the same as a page view. */
fun trackView(receiver: MParticleReceiver, context: TelxContextChain) = track(receiver, context)

/** An event with the standard attributes and its own, which win over them. */
fun MParticleReceiver.trackEvent(
    eventName: String,
    chain: TelxContextChain,
    attributes: Map<String, Any?>,
    category: Tracking.Category = Tracking.Category.OTHER
) {
    logEvent(eventName, category, chainSequence(chain).toMap() + attributes)
}

fun MParticleReceiver.track(action: String, context: TelxContextChain, extras: Map<String, String>) =
    trackEvent(action, context, extras)

/** The personalised alerts a launch came with. */
data class AlertInfo(val alerts: List<String>)
