package com.evtetec.extensions

/** The given elements that are not null, in their order. */
fun <T : Any> sequenceOfNotNull(vararg elements: T?): Sequence<T> = elements.asSequence().filterNotNull()
