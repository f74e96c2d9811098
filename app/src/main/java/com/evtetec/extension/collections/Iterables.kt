package com.evtetec.extension.collections

/** A lazy view of this list mapped by [transform], each element mapped as it is reached. */
fun <T, R> List<T>.mapToIterable(transform: (T) -> R): Iterable<R> = Iterable { this@mapToIterable.asSequence().map(transform).iterator() }

/** Each element mapped by [transform], as a list. */
fun <T, R> List<T>.mapAll(transform: (T) -> R): List<R> = map(transform)

/** This one element as a sequence. */
fun <T> T.toSequence(): Sequence<T> = sequenceOf(this)
