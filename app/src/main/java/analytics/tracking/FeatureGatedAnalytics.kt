/*
 * Forwards analytics calls to a delegate sink only while the "vision-enabled" feature is on. Each
 * public method wraps its delegate call in a closure queued on a ReceiverQueue. When that closure
 * runs, it reads visionEnabled and either forwards the call or clears the queue. The flag is set
 * by the feature lookup built in init, which is also the supplier given to the queue.
 */
package analytics.tracking

import config.FeatureConfiguration
import consent.ConsentStatus
import flags.FeatureFlagHelper
import java.util.concurrent.atomic.AtomicReference
import telemetry.ReceiverQueue
import telemetry.UiFlagGroup
import vision.AnalyticsEvent
import vision.AnalyticsSink

class FeatureGatedAnalytics(
    private val delegate: AnalyticsSink,
    featureConfigurationCatalog: FeatureConfiguration.Catalog,
    queueExceptionHandler: Function1<Throwable, Unit>
) : UiFlagGroup {

    /**
     * Starts false, so any closure that runs before the lookup succeeds is not forwarded. The
     * AtomicReference makes the value written by the lookup callback visible to the closures that
     * read it.
     */
    val visionEnabled = AtomicReference<Boolean>(false)
    val queue: ReceiverQueue
    init {
        // Takes a single value of the feature, converts it with FeatureFlagHelper and stores the
        // result. ignoreElement drops the value, so only success or error reaches the queue.
        val supplier = featureConfigurationCatalog.feature("vision-enabled")
            .toSingle()
            .doOnSuccess { visionEnabled.set(FeatureFlagHelper.isEnabled(FeatureFlagHelper.from(it))) }
            .ignoreElement()
        queue = ReceiverQueue(supplier, queueExceptionHandler)
    }

    fun trackEvent(eventName: String, attributes: Map<*, *>) {
        queue.enqueue {
            // The flag is read when the closure runs, not when it is enqueued, so a call queued
            // while the flag was on is still dropped if the flag is off by then.
            if (visionEnabled.get()) {
                delegate.trackEvent(eventName, attributes)
            } else {
                queue.clear()
            }
        }
    }

    fun logEvent(event: AnalyticsEvent) {
        queue.enqueue {
            if (visionEnabled.get()) {
                delegate.logEvent(event)
            } else {
                queue.clear()
            }
        }
    }

    fun updateSwid(
        swid: String,
        flag: Boolean
    ) {
        queue.enqueue {
            if (visionEnabled.get()) {
                delegate.updateSwid(swid, flag)
            } else {
                queue.clear()
            }
        }
    }

    fun updateConsent(consentStatus: ConsentStatus) {
        queue.enqueue {
            if (visionEnabled.get()) {
                delegate.updateConsent(consentStatus)
            } else {
                queue.clear()
            }
        }
    }
}
