package logging

/** Which events the logger keeps: the names listed are dropped. */
class EventLoggingConfiguration(val excludedEvents: Set<String> = emptySet())
