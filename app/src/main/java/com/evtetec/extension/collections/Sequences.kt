package com.evtetec.extension.collections

/** A sequence of the given elements that are not null. */
fun <T : Any> sequenceOfNotNull(vararg elements: T?): Sequence<T> = elements.asSequence().filterNotNull()
