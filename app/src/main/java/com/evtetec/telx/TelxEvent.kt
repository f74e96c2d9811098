package com.evtetec.telx

/** Any object posted on the bus is an event; receivers are picked by its class. */
typealias TelxEvent = Any

/** An event that carries an error; the bus logs it at error level. */
interface ThrowableEvent {
    val message: String?

    fun throwable(): Throwable?
}

/** An error event that is only worth a warning. */
interface WarningEvent : ThrowableEvent
