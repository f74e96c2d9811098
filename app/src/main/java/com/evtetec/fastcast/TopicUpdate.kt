package com.evtetec.fastcast

/** An update [id] the topic service sent on [topic]. */
data class TopicUpdate(val id: Long, val topic: String, val payload: Payload) {
    /** What the update is ([type]) and its JSON text ([data]). */
    data class Payload(val type: Type, val data: String) {
        enum class Type { PUSH, NEW_CHECKPOINT_CREATED, CHECKPOINT, REPLAY }
    }
}
