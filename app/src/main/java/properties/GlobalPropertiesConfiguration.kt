package properties

/** Which global properties the events carry: all, unless limited to the names given. */
class GlobalPropertiesConfiguration(val included: Set<String>? = null)
