package builders

import events.EventBuilder
import priority.Priority

/**
 * An event of the analytics library: the event name is the prefix and the name set, the custom name
 * and the properties go with it as they were put.
 */
open class BaseBuilder : EventBuilder {
    protected var prefix: String = ""
    private var eventName: String = ""
    private val values = LinkedHashMap<String, Any?>()
    var priority: Priority = Priority.NORMAL
        private set

    override val name: String get() = if (eventName.isEmpty() || eventName.startsWith(prefix)) eventName else prefix + eventName

    fun setPriority(priority: Priority) {
        this.priority = priority
    }

    open fun setCustomName(customName: String?): BaseBuilder = apply { putValue("custom_name", customName) }

    open fun setEventName(eventName: String?): BaseBuilder = apply { this.eventName = eventName.orEmpty() }

    open fun set(key: String, value: String?): BaseBuilder = apply { putValue(key, value) }

    /** A null value drops the key. */
    protected fun putValue(key: String, value: Any?) {
        if (value == null) values.remove(key) else values[key] = value
    }

    fun get(key: String): Any? = values[key]

    override fun isEmpty(): Boolean = values.isEmpty()

    override fun properties(): Map<String, Any?> = LinkedHashMap(values)
}
