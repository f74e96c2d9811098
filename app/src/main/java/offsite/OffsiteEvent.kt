package offsite

/** A link out of the app was opened. */
data class OffsiteEvent(val placement: String, val destinationUrl: String)
