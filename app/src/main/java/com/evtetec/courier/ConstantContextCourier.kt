package com.evtetec.courier

/** Hands events to the parent courier with the same context attached to each. */
class ConstantContextCourier(private val parent: Courier, private val context: Any) : Courier {
    override fun send(event: Any) = parent.send(ContextualEvent(event, context))
}

data class ContextualEvent(val event: Any, val context: Any)
