package deeplink

/** The app was opened by a link. */
data class DeepLinkEvent(val uri: String)
