package events

/** One analytics event being built: its name and its properties, by key. */
interface EventBuilder {
    val name: String
    fun isEmpty(): Boolean
    fun properties(): Map<String, Any?>
}
