/*
 * Holds playback session state: content and play JSON are fixed at construction, while ad,
 * buffering, started, seeking and last seek end timestamp can change.
 */
package nielsen.session

import org.json.JSONObject

data class NielsenSession(
    val content: JSONObject,
    val play: JSONObject,
    var ad: JSONObject? = null,
    var buffering: Boolean = false,
    var started: Boolean = true,
    var isSeeking: Boolean = false,
    var lastSeekEndTimestamp: Long = 0L
) {
    override fun toString(): String =
        "NielsenSession(content=$content, play=$play$ad$buffering$started, isSeeking=$isSeeking, lastSeekEndTimestamp=$lastSeekEndTimestamp)"
}
