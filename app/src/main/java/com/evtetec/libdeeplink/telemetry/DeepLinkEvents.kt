package com.evtetec.libdeeplink.telemetry

/** A link the app was opened with. */
data class DeepLinkReceivedEvent(val deepLink: String)

/** A link a handler knows, as the app link it was resolved to. */
data class DeepLinkResolvedEvent(val deepLink: String)
