package com.evtetec.courier

import com.evtetec.telx.TelxContextChain

/**
 * A link of a session's courier chain. An event sent plainly has the contexts of the couriers it
 * went through (ConstantContextCourier) taken off into its chain, innermost first.
 */
abstract class CourierLink : Courier {
    abstract fun send(event: Any, context: TelxContextChain)

    override fun send(event: Any) {
        var inner = event
        val contexts = mutableListOf<Any>()
        while (inner is ContextualEvent) {
            contexts += inner.context
            inner = inner.event
        }
        send(inner, TelxContextChain(contexts.reversed()))
    }
}

sealed class LinkedCourier : CourierLink() {
    /** Hands each event to the consumer, then to the parent link. */
    class Consumer(private val parent: CourierLink, private val consumer: (Any, TelxContextChain) -> Unit) : LinkedCourier() {
        override fun send(event: Any, context: TelxContextChain) {
            consumer(event, context)
            parent.send(event, context)
        }
    }

    /** Adds a context after the ones the event has, then hands it to the parent link. */
    class Context(private val parent: CourierLink, private val context: Any) : LinkedCourier() {
        override fun send(event: Any, context: TelxContextChain) = parent.send(event, context + this.context)
    }

    /** The end of a chain. */
    object End : LinkedCourier() {
        override fun send(event: Any, context: TelxContextChain) = Unit
    }
}
