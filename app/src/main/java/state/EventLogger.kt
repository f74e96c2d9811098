package state

import builders.SystemEventBuilder
import events.EventBuilder
import logging.EventLoggingConfiguration
import org.json.JSONObject
import support.EventStorage
import support.StoredEvent

/** Stores each event logged under the next sequence, then has the dispatcher send what is stored. */
internal class EventLogger {
    private var configuration = EventLoggingConfiguration()

    fun setConfiguration(configuration: EventLoggingConfiguration) {
        this.configuration = configuration
    }

    fun log(builder: EventBuilder) {
        if (builder.name in configuration.excludedEvents) return
        val properties = JSONObject()
        VisionState.globalProperties.values.forEach { (name, value) -> properties.put(name, value.first) }
        builder.properties().forEach { (key, value) -> properties.put(key, value) }
        properties.put("session_id", VisionState.sessionId)
        properties.put("session_sequence", VisionState.sessionSequence.incrementAndGet())
        EventStorage.getDao().insert(
            StoredEvent(VisionState.elapsed.incrementAndGet(), builder.name, properties.toString(), System.currentTimeMillis())
        )
        VisionState.manager.flushStoredEvents()
    }

    /** A null builder (tracking off) logs nothing. */
    fun logSystemEvent(eventType: String, builder: SystemEventBuilder?) {
        builder?.let { log(it) }
    }
}
