package support

import builders.SystemEventBuilder
import events.EventBuilder

/** The app lifecycle events the library sends itself. */
object LifecycleEvents {
    private val names = setOf("system_start", "system_foreground", "system_background", "system_end")

    fun isLifecycleEvent(builder: EventBuilder): Boolean = builder is SystemEventBuilder && builder.name in names
}
