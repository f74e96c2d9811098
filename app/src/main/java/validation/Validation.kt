package validation

/** A value an event may carry: not null and not blank. */
fun isValidString(value: String?): Boolean = !value.isNullOrBlank()
