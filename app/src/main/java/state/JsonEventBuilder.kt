package state

import builders.BaseBuilder
import org.json.JSONObject

/** An event tracked by name with its properties as a JSON object (what trackEvent queues). */
internal class JsonEventBuilder private constructor(eventName: String, json: String) : BaseBuilder() {
    init {
        setEventName(eventName)
        val properties = if (json.isBlank()) JSONObject() else JSONObject(json)
        properties.keys().forEach { key -> putJson(key, properties.opt(key)) }
    }

    private fun putJson(key: String, value: Any?) = putValue(key, value.takeUnless { it == JSONObject.NULL })

    companion object {
        fun create(eventName: String, json: String): JsonEventBuilder = JsonEventBuilder(eventName, json)
    }
}
