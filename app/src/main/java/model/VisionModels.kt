package model

/** A property added to every event; overrideServer lets it replace the value the server configured. */
data class GlobalProperty(val name: String, val value: String, val overrideServer: Boolean)

/** An event tracked before the configuration loaded, kept to be tracked once it has. */
data class PendingEvent(val eventName: String, val builderJson: String)
