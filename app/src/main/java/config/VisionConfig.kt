/*
 * Holds the analytics library's remote configuration, with a default for every field, and parses
 * it from the server's JSON. Timeouts and intervals are private fields read through accessor
 * functions. The heartbeat bucketing is a nested value built the same way. fromJson falls back to
 * the default key by key, so a partial or empty object still yields a full config.
 */
package config

import org.json.JSONObject

/**
 * The analytics configuration the config server gives: whether the library is turned off remotely,
 * how often to poll again, the session and media-session timeouts, the heartbeat buckets.
 */
data class VisionConfig(
    val disabled: Boolean = false,
    private val pollIntervalSeconds: Int = 1800,
    private val sessionTimeoutSeconds: Int = 1800,
    private val mediaSessionTimeoutSeconds: Int = 60,
    val bucketing: Bucketing = Bucketing(),
) {
    fun pollIntervalSeconds(): Int = pollIntervalSeconds
    fun sessionTimeoutSeconds(): Int = sessionTimeoutSeconds
    fun mediaSessionTimeoutSeconds(): Int = mediaSessionTimeoutSeconds

    /** Heartbeat seconds by content length in seconds: below, between (inclusive) and above the thresholds. */
    data class Bucketing(
        private val lowerThreshold: Long = 60,
        private val upperThreshold: Long = 600,
        private val belowBucket: Long = 5,
        private val withinBucket: Long = 10,
        private val aboveBucket: Long = 30,
    ) {
        fun lowerThreshold() = lowerThreshold
        fun upperThreshold() = upperThreshold
        fun belowBucket() = belowBucket
        fun withinBucket() = withinBucket
        fun aboveBucket() = aboveBucket
    }

    companion object {
        fun fromJson(json: JSONObject): VisionConfig {
            // Default instances supply the fallback for each absent key, keeping parsed defaults
            // equal to the constructor defaults.
            val defaults = VisionConfig()
            // If heartbeatBuckets is missing or not an object, all-default bucketing is used. If
            // it is present but partial, only the missing keys take defaults; for example,
            // {"upperThreshold":300} gives 60, 300, 5, 10, 30.
            val buckets = json.optJSONObject("heartbeatBuckets")
            val bucketDefaults = Bucketing()
            // optInt and optLong also coerce numeric strings, so "900" gives 900. A value that is
            // not numeric falls back to the default.
            return VisionConfig(
                disabled = json.optBoolean("disabled", false),
                pollIntervalSeconds = json.optInt("pollIntervalSeconds", defaults.pollIntervalSeconds),
                sessionTimeoutSeconds = json.optInt("sessionTimeoutSeconds", defaults.sessionTimeoutSeconds),
                mediaSessionTimeoutSeconds = json.optInt("mediaSessionTimeoutSeconds", defaults.mediaSessionTimeoutSeconds),
                bucketing = if (buckets == null) bucketDefaults else Bucketing(
                    buckets.optLong("lowerThreshold", bucketDefaults.lowerThreshold()),
                    buckets.optLong("upperThreshold", bucketDefaults.upperThreshold()),
                    buckets.optLong("belowBucket", bucketDefaults.belowBucket()),
                    buckets.optLong("withinBucket", bucketDefaults.withinBucket()),
                    buckets.optLong("aboveBucket", bucketDefaults.aboveBucket()),
                ),
            )
        }
    }
}
