package g20

/** An event of the app's own telemetry (screen states), as opposed to analytics events. */
interface TelemetryEvent
