package com.evtetec.media.common.utils

/** A copy of the map that later changes to the original do not reach. */
fun <K, V> Map<K, V>.toMapCopy(): Map<K, V> = LinkedHashMap(this)
