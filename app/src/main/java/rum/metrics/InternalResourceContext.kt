/*
 * Pairs a resource id with the nanosecond time its event was created.
 */
package rum.metrics

internal data class InternalResourceContext(val resourceId: String, val eventCreatedAtNanos: Long)
