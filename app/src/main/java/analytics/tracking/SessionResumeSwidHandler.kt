/*
 * Handles session resume by sending the swid and flag of the first SessionContext in the context
 * chain to FeatureGatedAnalytics. The envelope itself is not read.
 */
package analytics.tracking

import context.SessionContext
import kotlin.jvm.functions.Function3
import telemetry.ContextChain
import telemetry.EventEnvelope

class SessionResumeSwidHandler : Function3<EventEnvelope, ContextChain, FeatureGatedAnalytics, Unit> {
    fun handle(
        eventObjectEnvelope: EventEnvelope,
        contextChain: ContextChain,
        receiver: FeatureGatedAnalytics
    ) {
        val seq = contextChain.asSequence().filterIsInstance<SessionContext>()
        val swidEvent: SessionContext? = seq.firstOrNull()
        // A chain without any SessionContext leaves the receiver untouched.
        swidEvent?.let {
            receiver.updateSwid(it.identity.swid, it.identity.flag)
        }
    }

    override fun invoke(
        eventObjectEnvelope: EventEnvelope,
        contextChain: ContextChain,
        receiver: FeatureGatedAnalytics
    ) {
        return handle(eventObjectEnvelope, contextChain, receiver)
    }

    companion object {
        /**
         * This single instance is the one used in the receiver binding. The handler keeps no
         * state.
         */
        val INSTANCE = SessionResumeSwidHandler()
    }
}
