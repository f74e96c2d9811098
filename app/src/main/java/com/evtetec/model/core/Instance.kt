package com.evtetec.model.core

/** A content item as far as it is loaded: its entity, or none yet. */
sealed class Instance<out T> {
    data class Present<out T>(val entity: T) : Instance<T>()
    data object Absent : Instance<Nothing>()
}

/** Runs [block] on the loaded entity; does nothing while there is none. */
inline fun <T> Instance<T>.withInstance(block: Instance.Present<T>.() -> Unit) {
    if (this is Instance.Present) block()
}
