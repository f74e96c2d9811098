/*
 * Loads a host-specific JSON configuration from the app assets once and answers endpoint lookups
 * from it. The configuration Maybe is deferred, run on the IO scheduler and cached, so the first
 * getEndpoint subscriber triggers the host lookup and asset read, and later ones reuse that
 * result. A read error or a null parse becomes an empty result, and that empty result is cached,
 * so every later lookup completes empty too.
 */
package com.evtetec.dtci.cuento.configuration

import android.content.res.AssetManager
import com.evtetec.dtci.cuento.configuration.endpoint.EndpointKey
import com.evtetec.dtci.cuento.configuration.endpoint.model.Endpoint
import com.squareup.moshi.Moshi
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import okio.buffer
import okio.source
import java.util.Locale

internal class ConfigurationRepository(
    private val hostProvider: Single<Host>,
    private val assetManager: AssetManager,
    private val parser: Moshi,
    ioScheduler: Scheduler
) {

    private val configuration: Maybe<Configuration> = Maybe
        .defer { loadConfiguration() }
        .subscribeOn(ioScheduler)
        .cache()

    private fun loadConfiguration(): Maybe<Configuration> =
        hostProvider.flatMapMaybe { host ->
            assetManager.open(getConfigPath(host)).source().buffer().use { bufferedSource ->
                val configuration = parser.adapter(Configuration::class.java).fromJson(bufferedSource)

                if (configuration != null) {
                    Maybe.just(configuration)
                } else {
                    Maybe.empty()
                }
            }
        }.onErrorResumeNext(Maybe.empty())

    /**
     * The host name is lowercased with Locale.ENGLISH so the file name doesn't depend on the
     * device locale: a host named ABC reads configuration/configuration-abc.json.
     */
    private fun getConfigPath(host: Host): String = "configuration/configuration-${host.name.lowercase(Locale.ENGLISH)}.json"

    fun getEndpoint(key: EndpointKey): Maybe<Endpoint> = configuration
        .flatMap { configuration ->
            val match = configuration.endpoints?.firstOrNull { endpoint ->
                key.value == endpoint.key.value
            }
            // Keys are compared by their value, and the first match wins if keys repeat. A null
            // endpoint list or no match gives an empty Maybe.
            if (match == null) Maybe.empty() else Maybe.just(match)
        }
}
