package com.evtetec.fastcast.messages.incoming

/**
 * A frame the topic service sends: [op] "C" answers a connect (session [sid], [rc] 200 when
 * granted), "P" is an update [mid] of [type] on topic [tc] with the payload text [pl], "R" asks the
 * client to connect again.
 */
data class ServerMessage(
    val op: String,
    val sid: String? = null,
    val rc: Int? = null,
    val tc: String? = null,
    val mid: Long? = null,
    val type: String? = null,
    val pl: String? = null,
) {
    val isSessionAnswer: Boolean get() = op == OP_CONNECT
    val isSessionGranted: Boolean get() = op == OP_CONNECT && rc == 200 && sid != null
    val isUpdate: Boolean get() = op == OP_PUBLISH && tc != null
    val isReconnect: Boolean get() = op == OP_RECONNECT

    companion object {
        const val OP_CONNECT = "C"
        const val OP_PUBLISH = "P"
        const val OP_RECONNECT = "R"

        /** Stands for a lost socket: handled as if the service asked to connect again. */
        val RECONNECT = ServerMessage(OP_RECONNECT)
    }
}
