package handlers

import com.evtetec.telx.Registration
import com.evtetec.telx.TelxContextChain

/** This package's name for a bus registration (com.evtetec.telx.Registration). */
typealias HandlerBinding = Registration<*, *>

fun <E : Any, R : Any> HandlerBinding(
    eventClass: Class<out E>,
    receiverClass: Class<R>,
    consume: (E, TelxContextChain, R) -> Unit
): HandlerBinding = Registration(eventClass, receiverClass, consume)
