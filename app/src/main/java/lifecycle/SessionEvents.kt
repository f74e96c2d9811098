package lifecycle

/** A session began, came back to the foreground, or was renewed. */
data object SessionStartEvent

data object SessionResumeEvent

data object SessionRefreshEvent
