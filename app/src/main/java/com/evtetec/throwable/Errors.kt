package com.evtetec.throwable

import io.reactivex.Maybe

/** A Maybe that fails with an IllegalStateException of [message]. */
fun <T> maybeError(message: String): Maybe<T> = Maybe.error(IllegalStateException(message))
