package com.evtetec.telx

import java.util.concurrent.CopyOnWriteArrayList

/** The receivers of the bus, found by class, and the handlers of errors receivers can't report. */
class Router {
    private val receivers = CopyOnWriteArrayList<Receiver>()
    private val fatalHandlers = CopyOnWriteArrayList<FatalErrorHandler>()

    fun register(receiver: Receiver) {
        receivers += receiver
    }

    fun addFatalHandler(handler: FatalErrorHandler) {
        fatalHandlers += handler
    }

    /** The first receiver that is an instance of the class, or null. */
    fun receiverFor(receiverClass: Class<*>): Receiver? = receivers.firstOrNull { receiverClass.isInstance(it) }

    fun fatalHandlers(): List<FatalErrorHandler> = fatalHandlers
}

/** Gets the errors thrown while a receiver consumed an error event. */
fun interface FatalErrorHandler {
    fun handle(exception: TelxFatalException)
}
