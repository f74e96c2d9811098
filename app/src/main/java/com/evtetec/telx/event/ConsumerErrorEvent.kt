package com.evtetec.telx.event

import com.evtetec.telx.ThrowableEvent

/** A receiver threw while consuming an event; posted back on the bus. */
data class ConsumerErrorEvent(override val message: String, val error: Throwable) : ThrowableEvent {
    override fun throwable(): Throwable = error
}
