package com.evtetec.dtci.cuento.configuration.endpoint.model

import com.evtetec.dtci.cuento.configuration.endpoint.EndpointKey
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** An endpoint of the configuration: its key and its path, relative to the host's base URL. */
data class Endpoint(val key: EndpointKey, val path: Path)

/** A path template whose "{name}" parts are filled in from the path parameters. */
data class Path(val template: String) {
    fun resolve(pathParams: Map<String, Any>): String =
        pathParams.entries.fold(template) { path, (name, value) -> path.replace("{$name}", value.toString()) }
}

/** Reads the plain strings of the configuration asset as keys and paths. */
class EndpointJsonAdapter {
    @FromJson
    fun keyFromJson(value: String) = EndpointKey(value)

    @ToJson
    fun keyToJson(key: EndpointKey) = key.value

    @FromJson
    fun pathFromJson(template: String) = Path(template)

    @ToJson
    fun pathToJson(path: Path) = path.template
}
