package com.evtetec.util

/** A value that may be absent, for streams that can't carry null. */
data class Optional<out T>(val value: T?)

fun <T> emptyOptional(): Optional<T> = Optional(null)
