package context

/** The session an event belongs to, and the signed-in identity of it. */
data class SessionContext(val sessionId: String, val identity: Identity) {
    data class Identity(val swid: String, val flag: Boolean)
}
