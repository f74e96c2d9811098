package identifier

/** A resource event of a view: when it happened, and when its view started (null: no view yet). */
data class NetworkSettledResourceContext(val resourceId: String, val timeNanos: Long, val viewTimeNanos: Long?)

/** Tells whether a resource belongs to the initial load of its view. */
interface InitialResourceIdentifier {
    fun validate(context: NetworkSettledResourceContext): Boolean
}

/** Initial resources are those started within the threshold after the view started. */
class TimeBasedInitialResourceIdentifier(private val thresholdNanos: Long = DEFAULT_THRESHOLD_NANOS) : InitialResourceIdentifier {
    override fun validate(context: NetworkSettledResourceContext): Boolean {
        val viewTime = context.viewTimeNanos ?: return false
        return context.timeNanos - viewTime in 0..thresholdNanos
    }

    fun isDefault(): Boolean = thresholdNanos == DEFAULT_THRESHOLD_NANOS

    companion object {
        const val DEFAULT_THRESHOLD_NANOS = 100_000_000L
    }
}
