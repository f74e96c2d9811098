package telemetry

/** Telemetry switches read from the feature configuration. */
interface UiFlagGroup

/** An error worth reporting that the app goes on after. */
data class NonFatalError(val message: String, val throwable: Throwable)
