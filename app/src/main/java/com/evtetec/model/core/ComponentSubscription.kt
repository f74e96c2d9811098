package com.evtetec.model.core

/** What a component's live updates are subscribed with. */
object ComponentSubscription {
    /** The updates of the topic [topic]. */
    data class Info(private val topic: String) {
        fun topic() = topic
    }
}
