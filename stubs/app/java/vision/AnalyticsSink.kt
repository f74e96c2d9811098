// Stand-in for the analytics SDK's receiving end (package vision, not served by any registry): what
// FeatureGatedAnalytics forwards to, and the event type it logs.
package vision

import consent.ConsentStatus

interface AnalyticsEvent

interface AnalyticsSink {
    fun trackEvent(eventName: String, attributes: Map<*, *>)
    fun logEvent(event: AnalyticsEvent)
    fun updateSwid(swid: String, flag: Boolean)
    fun updateConsent(consentStatus: ConsentStatus)
}
