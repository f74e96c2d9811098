package com.evtetec.fastcast.messages.outgoing

/** Asks the topic service for a session on a socket just opened. */
data class ConnectMessage(val op: String = "C")

/** Asks for the updates of topic [tc] on session [sid]. */
data class SubscribeMessage(val sid: String, val tc: String, val op: String = "S")

/** Stops the updates of topic [tc] on session [sid]. */
data class UnsubscribeMessage(val sid: String, val tc: String, val op: String = "U")
