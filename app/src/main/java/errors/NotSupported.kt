package errors

/** Fails for a layout or kind the caller does not handle. */
fun notSupported(message: String): Nothing = throw UnsupportedOperationException(message)
