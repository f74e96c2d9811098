package contexts

/** Collects the telemetry contexts of a screen. */
class CollectorBuilder
