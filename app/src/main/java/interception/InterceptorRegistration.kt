package interception

import com.evtetec.telx.Registration
import com.evtetec.telx.TelxContextChain

/** This package's names for the bus's context chain and registrations (com.evtetec.telx). */
typealias EventChain = TelxContextChain

typealias InterceptorRegistration = Registration<*, *>

fun <E : Any, R : Any> InterceptorRegistration(
    eventClass: Class<out E>,
    receiverClass: Class<R>,
    consume: (E, EventChain, R) -> Unit
): InterceptorRegistration = Registration(eventClass, receiverClass, consume)
