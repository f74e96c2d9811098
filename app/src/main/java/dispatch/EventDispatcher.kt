package dispatch

import android.util.Log
import org.json.JSONObject
import state.VisionState
import support.EventStorage
import vision.core.VisionManager

/**
 * Sends the stored events, oldest first, to the app's receiver (the logging callback the library was
 * initialised with), and drops each one sent. While disabled, events stay stored.
 */
internal class EventDispatcher {
    private var enabled = true
    private var loggingEnabled = false
    private var visitorId: String? = null
    private var callback: VisionManager.Callback? = null

    fun setEnabled(isEnabled: Boolean) {
        enabled = isEnabled
    }

    fun setLoggingEnabled(isEnabled: Boolean) {
        loggingEnabled = isEnabled
    }

    fun setVisitorId(value: String) {
        visitorId = value
    }

    fun getVisitorId(): String = visitorId ?: VisionState.visitorId

    fun registerCallback(callback: VisionManager.Callback?) {
        this.callback = callback
    }

    /** One flush at a time: events are logged from the library's thread and from the caller's (system events). */
    @Synchronized
    fun flush() {
        if (!enabled) return
        val dao = EventStorage.getDao()
        dao.all().forEach { event ->
            val json = JSONObject(event.properties).put("visitor_id", getVisitorId())
            val properties = json.keys().asSequence().associateWith { json.get(it) }
            if (loggingEnabled) Log.d("Vision", "${event.name} $properties")
            VisionState.callback?.onEventLogged(event.name, properties)
            dao.delete(event.sequence)
        }
        callback?.execute()
    }
}
