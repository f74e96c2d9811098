/*
 * Works out how long after a view starts its initial network resources finish loading, and reports
 * that time or a reason why there is none. The owner calls startView to set the reference time,
 * then reports each resource start, stop or drop. Each start is checked by the
 * InitialResourceIdentifier; only starts it accepts go into pendingResourceIds and count as
 * initial. A stop removes the id and can raise maxDelayNanos. buildSettledMetric gives a value
 * only once every pending id has been removed, and stopTracking freezes the last value it
 * computed.
 */
package rum.metrics

import identifier.InitialResourceIdentifier
import identifier.NetworkSettledResourceContext
import identifier.TimeBasedInitialResourceIdentifier
import logging.InternalLogger
import timing.NetworkSettled
import timing.NetworkSettledResult
import timing.NetworkSettledStrategy
import java.util.concurrent.atomic.AtomicInteger

/**
 * All callbacks return at once after stopTracking, so counters, pending ids and the max delay stay
 * as they were.
 */
internal class ViewNetworkSettledMetric(
    private val initialResourceIdentifier: InitialResourceIdentifier,
    private val internalLogger: InternalLogger
) {
    /**
     * Largest stop delay, measured from the view start, of an initial resource stopped so far;
     * null until one is recorded.
     */
    @Volatile
    var maxDelayNanos: Long? = null

    /**
     * Reference time set by startView; while null, stops do not count and no settled time is
     * produced.
     */
    @Volatile
    private var startTimeNanos: Long? = null

    @Volatile private var cachedSettledTime: Long? = null

    @Volatile
    private var stopped: Boolean = false

    /**
     * Replaced with fresh zeroed counters by startView, so the reason only reflects events after
     * the latest view start.
     */
    @Volatile
    private var resourceCounters = ResourceCounters()

    // Ids of the initial resources that were started but not stopped yet
    private val pendingResourceIds = HashSet<String>()

    /**
     * The reason is filled in only when no settled time was found, and the strategy depends only
     * on the identifier's type.
     */
    fun buildSettledMetric(): NetworkSettledResult {
        val settledTime = getCachedSettledTime()
        return NetworkSettledResult(
            maxDelay = settledTime,
            resolutionStrategy = resolveStrategy(initialResourceIdentifier),
            reason = if (settledTime != null) null else resourceCounters.settledReason
        )
    }

    /**
     * Before stopTracking, every call recomputes the value; after it, the value from the last call
     * made before the stop is returned, and that is null if none was made.
     */
    private fun getCachedSettledTime(): Long? {
        if (stopped) {
            // Once tracking stopped, the last computed value is returned
            return cachedSettledTime
        }
        cachedSettledTime = resolveMaxDelay()
        return cachedSettledTime
    }

    /**
     * Counts every drop, even of an id that was never pending, and frees the id so it no longer
     * blocks settling.
     */
    fun onResourceDropped(resourceId: String) {
        if (stopped) return
        resourceCounters.droppedCount.incrementAndGet()
        pendingResourceIds.remove(resourceId)
    }

    fun onResourceStarted(context: InternalResourceContext) {
        if (stopped) return
        resourceCounters.startedCount.incrementAndGet()
        // The identifier decides from the resource time and the view start whether this resource
        // is initial; startTimeNanos may still be null here.
        val isInitial = initialResourceIdentifier.validate(
            NetworkSettledResourceContext(
                resourceId = context.resourceId,
                timeNanos = context.eventCreatedAtNanos,
                viewTimeNanos = startTimeNanos
            )
        )

        if (isInitial) {
            resourceCounters.initialCount.incrementAndGet()
            pendingResourceIds.add(context.resourceId)
        }
    }

    /**
     * The id is removed even when no view start is set, so that stop is lost for the max delay but
     * no longer blocks settling.
     */
    fun onResourceStopped(context: InternalResourceContext) {
        if (stopped) return
        val startTimeNanos = this.startTimeNanos
        // A null maximum counts as 0, so the first positive delay always becomes the maximum. For
        // example, a view start of 1000 and a stop at 1750 store 750; a later stop at 1500 gives
        // 500 and leaves 750.
        val currentMaxDelayNanos = this.maxDelayNanos ?: 0L
        val sameViewResource = pendingResourceIds.remove(context.resourceId)
        if (startTimeNanos != null && sameViewResource) {
            resourceCounters.stoppedCount.incrementAndGet()
            val delayFromViewStart = context.eventCreatedAtNanos - startTimeNanos
            if (delayFromViewStart > currentMaxDelayNanos) {
                maxDelayNanos = delayFromViewStart
            }
        }
    }

    /**
     * Only the start time and the counters are replaced; pending ids and maxDelayNanos keep their
     * current values.
     */
    fun startView(startTime: Long) {
        startTimeNanos = startTime
        resourceCounters = ResourceCounters()
    }

    /**
     * Clearing the pending ids lets stop times no longer match, and the stopped flag blocks all
     * later callbacks.
     */
    fun stopTracking() {
        stopped = true
        pendingResourceIds.clear()
    }

    /**
     * Null if there is no view start or any initial resource is still pending; otherwise the
     * recorded maximum, which can still be null if no qualifying stop happened.
     */
    private fun resolveMaxDelay(): Long? {
        if (startTimeNanos == null) {
            internalLogger.log(
                level = InternalLogger.Level.DEBUG,
                target = InternalLogger.Target.MAINTAINER,
                messageBuilder = { "[ViewNetworkSettledMetric] There was no view created yet for this resource" }
            )
            return null
        }

        if (pendingResourceIds.size > 0) {
            internalLogger.log(
                level = InternalLogger.Level.DEBUG,
                target = InternalLogger.Target.MAINTAINER,
                messageBuilder = { "[ViewNetworkSettledMetric] Not all the initial resources were stopped for this view" }
            )
            return null
        }

        return maxDelayNanos
    }

    companion object {

        private fun resolveStrategy(
            initialResourceIdentifier: InitialResourceIdentifier
        ): NetworkSettledStrategy {
            // Any identifier that is not time based is reported as CUSTOM; a time-based one is
            // DEFAULT or CUSTOM according to isDefault.
            if (initialResourceIdentifier !is TimeBasedInitialResourceIdentifier) return NetworkSettledStrategy.CUSTOM
            return when {
                initialResourceIdentifier.isDefault() -> NetworkSettledStrategy.TIME_BASED_DEFAULT
                else -> NetworkSettledStrategy.TIME_BASED_CUSTOM
            }
        }

        class ResourceCounters (
            val startedCount: AtomicInteger = AtomicInteger(0),
            val initialCount: AtomicInteger = AtomicInteger(0),
            val stoppedCount: AtomicInteger = AtomicInteger(0),
            val droppedCount: AtomicInteger = AtomicInteger(0)
        ){

            /**
             * Checked in order, so the first rule that matches wins. For example, 3 started, 2
             * initial, 1 stopped and 0 dropped give 2 > 1, which is NOT_SETTLED_YET. Drops of
             * non-initial resources are counted too, so dropped plus stopped can reach the initial
             * count while ids are still pending, and that case falls to UNKNOWN.
             */
            val settledReason get() = run {
                val totalStarted = startedCount.get()
                val totalInitial = initialCount.get()
                val totalDropped = droppedCount.get()
                val totalStopped = stoppedCount.get()
                when {
                    totalStarted == 0 -> NetworkSettled.NoValueReason.NO_RESOURCES
                    totalInitial == 0 -> NetworkSettled.NoValueReason.NO_INITIAL_RESOURCES
                    totalInitial > totalDropped + totalStopped -> NetworkSettled.NoValueReason.NOT_SETTLED_YET
                    else -> NetworkSettled.NoValueReason.UNKNOWN
                }
            }
        }
    }
}
