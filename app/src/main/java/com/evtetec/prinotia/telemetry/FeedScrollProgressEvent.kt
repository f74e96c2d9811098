package com.evtetec.prinotia.telemetry

/** The user scrolled the feed to [progress] percent of it. */
data class FeedScrollProgressEvent(val progress: Int)
