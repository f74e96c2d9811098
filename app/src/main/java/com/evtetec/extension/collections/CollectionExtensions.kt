package com.evtetec.extension.collections

/** The element right after the first one that matches, or null when none matches or it is the last. */
fun <T> List<T>.elementAfter(predicate: (T) -> Boolean): T? {
    val index = indexOfFirst(predicate)
    return if (index < 0) null else getOrNull(index + 1)
}
