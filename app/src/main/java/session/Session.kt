package session

import java.util.UUID

/** One run of the app, named by a random id. */
class Session {
    private val sessionId = UUID.randomUUID().toString()

    fun sessionId(): String = sessionId
}
