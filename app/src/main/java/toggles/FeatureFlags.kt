package toggles

import config.FeatureConfiguration
import flags.FeatureFlagHelper
import io.reactivex.Maybe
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
 * The features of `config/features.json` of the configuration host, fetched once; when the host
 * can't be read, no feature is listed.
 */
class RemoteFeatureFlags(client: OkHttpClient, baseUrl: String) : FeatureFlags, FeatureConfiguration.Catalog {
    private val features: Single<Map<String, FeatureConfiguration>> = Single.fromCallable {
        client.newCall(Request.Builder().url(baseUrl + "config/features.json").build()).execute().use { response ->
            check(response.isSuccessful) { "features: HTTP ${response.code}" }
            val features = JSONObject(response.body!!.string()).getJSONArray("features")
            (0 until features.length()).map { features.getJSONObject(it) }.associate { feature ->
                val items = feature.optJSONArray("items")
                feature.getString("identifier") to FeatureConfiguration(
                    feature.getString("identifier"),
                    feature.optString("condition").takeIf { it.isNotEmpty() },
                    (0 until (items?.length() ?: 0)).map { FeatureConfiguration.Item(items!!.getJSONObject(it).optBoolean("enabled")) }
                )
            }
        }
    }.subscribeOn(Schedulers.io()).onErrorReturnItem(emptyMap()).cache()

    override fun feature(identifier: String): Maybe<FeatureConfiguration> =
        features.flatMapMaybe { Maybe.fromCallable { it[identifier] } }

    override fun flag(identifier: String): FeatureFlag? =
        features.blockingGet()[identifier]?.let(FeatureFlagHelper::from)
}
