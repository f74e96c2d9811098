package com.evtetec.extension.collections

/** A lazy view of this list mapped by [transform], each element mapped as it is reached. */
fun <T, R> List<T>.mapToIterable(transform: (T) -> R): Iterable<R> = Iterable { this@mapToIterable.asSequence().map(transform).iterator() }
