package toggles

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** A named feature switch from the configuration host. */
data class FeatureFlag(val identifier: String, val enabled: Boolean)

interface FeatureFlags {
    /** Null when the configuration does not list the flag. */
    fun flag(identifier: String): FeatureFlag?
}

/**
 * Flags from `config/features.json` of the configuration host, fetched once. A flag is on when its
 * first item is enabled; when the host can't be read, no flag is listed.
 */
class RemoteFeatureFlags(client: OkHttpClient, baseUrl: String) : FeatureFlags {
    private val flags: Single<Map<String, FeatureFlag>> = Single.fromCallable {
        client.newCall(Request.Builder().url(baseUrl + "config/features.json").build()).execute().use { response ->
            check(response.isSuccessful) { "features: HTTP ${response.code}" }
            val features = JSONObject(response.body!!.string()).getJSONArray("features")
            (0 until features.length()).map { features.getJSONObject(it) }.associate { feature ->
                val items = feature.optJSONArray("items")
                val enabled = items != null && items.length() > 0 && items.getJSONObject(0).optBoolean("enabled")
                feature.getString("identifier") to FeatureFlag(feature.getString("identifier"), enabled)
            }
        }
    }.subscribeOn(Schedulers.io()).onErrorReturnItem(emptyMap()).cache()

    override fun flag(identifier: String): FeatureFlag? = flags.blockingGet()[identifier]
}
