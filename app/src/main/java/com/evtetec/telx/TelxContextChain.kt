package com.evtetec.telx

/**
 * The contexts an event was sent through, innermost first: the screen, its parents, then the
 * session and application contexts the couriers add.
 */
class TelxContextChain(private val contexts: List<Any> = emptyList()) : List<Any> by contexts {
    /** The chain with the given context added after the existing ones. */
    operator fun plus(context: Any): TelxContextChain = TelxContextChain(contexts + context)

    override fun equals(other: Any?): Boolean = other is TelxContextChain && other.contexts == contexts

    override fun hashCode(): Int = contexts.hashCode()

    override fun toString(): String = contexts.toString()
}
