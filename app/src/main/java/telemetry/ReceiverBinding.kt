package telemetry

import com.evtetec.telx.Registration

/** This package's names for the bus's context chain and events (com.evtetec.telx). */
typealias ContextChain = com.evtetec.telx.TelxContextChain

typealias EventEnvelope = com.evtetec.telx.TelxEvent

/** A bus registration whose consumer is a JVM function object taking any event. */
class ReceiverBinding<E : Any, R : Any>(
    eventClass: Class<out E>,
    receiverClass: Class<R>,
    consumer: kotlin.jvm.functions.Function3<EventEnvelope, ContextChain, R, Unit>
) : Registration<E, R>(eventClass, receiverClass, { event, chain, receiver -> consumer.invoke(event, chain, receiver) })
