package app.retry

/** A type a translator converts to or from, by name. */
data class TranslatableType(val name: String)
