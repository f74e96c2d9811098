package chains

import contexts.ContextChain

/** The contexts of a chain, those of chains nested in it included. */
fun contextSequenceOf(chain: ContextChain): Sequence<Any> =
    chain.asSequence().flatMap { if (it is ContextChain) contextSequenceOf(it) else sequenceOf(it) }
