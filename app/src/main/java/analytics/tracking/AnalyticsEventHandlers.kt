/*
 * Registers the analytics receivers: each of the three session events (start, resume, refresh) is
 * bound to FeatureGatedAnalytics and to the shared handler that passes the session swid to it.
 */
package analytics.tracking

import lifecycle.SessionRefreshEvent
import lifecycle.SessionResumeEvent
import lifecycle.SessionStartEvent
import telemetry.ReceiverBinding

object AnalyticsEventHandlers {
    /**
     * Returns a new set on each call, but the handler objects inside it are the same companion
     * instances every time.
     */
    fun createHandlers(): Set<ReceiverBinding<*, *>> {
        return setOf(
            ReceiverBinding(
                SessionStartEvent::class.java,
                FeatureGatedAnalytics::class.java,
                SessionStartSwidHandler.INSTANCE
            ),
            ReceiverBinding(
                SessionResumeEvent::class.java,
                FeatureGatedAnalytics::class.java,
                SessionResumeSwidHandler.INSTANCE
            ),
            ReceiverBinding(
                SessionRefreshEvent::class.java,
                FeatureGatedAnalytics::class.java,
                SessionRefreshSwidHandler.INSTANCE,
            )
        )
    }
}
