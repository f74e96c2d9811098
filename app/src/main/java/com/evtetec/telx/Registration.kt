package com.evtetec.telx

/**
 * Ties an event class to the receiver class that consumes it. Events of the class and of its
 * subclasses are delivered to the router's receiver of that class.
 */
open class Registration<E : Any, R : Any>(
    private val eventClass: Class<out E>,
    private val receiverClass: Class<R>,
    private val consumer: (E, TelxContextChain, R) -> Unit
) {
    fun eventClass(): Class<out E> = eventClass

    fun receiverClass(): Class<R> = receiverClass

    fun consume(event: E, context: TelxContextChain, receiver: R) = consumer(event, context, receiver)
}

/** A registration whose receiver is an analytics SDK receiver. */
typealias MParticleEventAdapter<E, R> = Registration<E, R>

/** Any object the router hands events to. */
typealias Receiver = Any
