package launch

/** The app was opened from the launcher. */
data object DirectLaunchEvent
