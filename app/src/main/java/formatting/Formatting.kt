package formatting

import java.util.Locale

/** A value as analytics keeps it: trimmed, lower case. */
fun formatTrackingValue(value: String): String = value.trim().lowercase(Locale.ENGLISH)

/** A search term with its inner spaces collapsed, as a tracking value. */
fun formatSearchTerm(term: String): String = formatTrackingValue(term.replace(Regex("\\s+"), " "))
