// Stand-in for the tester-suite analytics SDK (package tester, not served by any registry): it sends
// nothing anywhere; it keeps its configuration once known and records every analytics call in memory,
// events only while the user's consent (the last one given, else the configuration's) allows them.
package tester

import android.content.Context
import consent.ConsentStatus
import io.reactivex.Single
import java.util.Collections
import vision.AnalyticsEvent
import vision.AnalyticsSink

data class TesterConfiguration(
    val context: Context,
    val suiteName: String,
    val appName: String,
    val sessionId: String?,
    val profileId: String?,
    val consent: Boolean,
    val email: String?
)

class TesterConfigurationReceiver(
    configurationSource: Single<TesterConfiguration>,
    errorConsumer: (Throwable) -> Unit
) : AnalyticsSink {

    /** Every call in order, as (name, value). */
    val recorded: MutableList<Pair<String, Any?>> = Collections.synchronizedList(mutableListOf())

    @Volatile
    var configuration: TesterConfiguration? = null
        private set

    @Volatile
    private var consent: ConsentStatus? = null

    private fun allowed() = consent?.consentValue() ?: (configuration?.consent == true)

    init {
        configurationSource.subscribe({ configuration = it }, { errorConsumer(it) })
    }

    override fun trackEvent(eventName: String, attributes: Map<*, *>) {
        if (allowed()) recorded += eventName to attributes
    }

    override fun logEvent(event: AnalyticsEvent) {
        if (allowed()) recorded += "logEvent" to event
    }

    override fun updateSwid(swid: String, flag: Boolean) {
        if (allowed()) recorded += "updateSwid" to swid
    }

    override fun updateConsent(consentStatus: ConsentStatus) {
        consent = consentStatus
        recorded += "updateConsent" to consentStatus
    }
}
