package analytics

/** An event for the analytics receivers. */
interface AnalyticsEvent
