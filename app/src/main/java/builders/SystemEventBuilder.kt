package builders

/** An event the library makes itself (app start, foreground, background, session end), stamped with its time. */
class SystemEventBuilder private constructor(eventType: String) : BaseBuilder() {
    var timestamp: Long = 0
        set(value) {
            field = value
            putValue("timestamp", value)
        }

    init {
        setEventName(eventType)
    }

    companion object {
        fun create(eventType: String): SystemEventBuilder = SystemEventBuilder(eventType)
    }
}
