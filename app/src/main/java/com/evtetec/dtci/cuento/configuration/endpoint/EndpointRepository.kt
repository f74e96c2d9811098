package com.evtetec.dtci.cuento.configuration.endpoint

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import com.evtetec.velmedex.application.configuration.endpoint.SearchEndpointRepository
import com.evtetec.velmedex.application.configuration.endpoint.EndpointRepository as ContentEndpointRepository

/** The URLs of the session API (and of the content API's calls), from the endpoint configuration of the app's host. */
interface EndpointRepository {
    /** Reads the endpoint configuration; later lookups use what it read. */
    fun load(): Completable

    fun refreshUrl(): Single<String>

    fun registerUrl(): Single<String>

    fun migrateUrl(): Single<String>
}

/**
 * Reads `config/endpoints.json` of the host once (`{"endpoints": {"<key>": "<path>"}}`), and
 * resolves each path against the host's base URL; a lookup fails when the key is not listed.
 */
class RemoteEndpointRepository(private val client: OkHttpClient, private val baseUrl: () -> String) :
    EndpointRepository, ContentEndpointRepository, EndpointConfigurationRepository, SearchEndpointRepository {
    private var loaded: Single<Map<String, String>>? = null

    private val endpoints: Single<Map<String, String>> = Single.defer {
        synchronized(this) {
            loaded ?: run {
                lateinit var attempt: Single<Map<String, String>>
                attempt = Single.fromCallable {
        client.newCall(Request.Builder().url(baseUrl() + "config/endpoints.json").build()).execute().use { response ->
            check(response.isSuccessful) { "endpoints: HTTP ${response.code}" }
            val endpoints = JSONObject(response.body!!.string()).getJSONObject("endpoints")
            endpoints.keys().asSequence().associateWith { endpoints.getString(it) }
        }
                }.subscribeOn(Schedulers.io())
                    .doOnError { synchronized(this) { if (loaded === attempt) loaded = null } }
                    .cache()
                attempt.also { loaded = it }
            }
        }
    }

    override fun load(): Completable = endpoints.ignoreElement()

    override fun refreshUrl() = url("session.refresh")

    override fun registerUrl() = url("session.register")

    override fun migrateUrl() = url("session.migrate")

    override fun webDeepLinkEndpoint() = url("deeplink.web")

    override fun getVideoEndpoint(id: String) = url("media.video").map { it.replace("{id}", id) }

    override fun getPodcastEndpoint(id: String) = url("media.podcast").map { it.replace("{id}", id) }
    override fun getPreferencesUrl() = url("preferences.get")

    override fun addPreferencesUrl() = url("preferences.add")

    override fun removePreferenceUrl(id: String) = url("preferences.remove").map { it.replace("{id}", id) }

    override fun followingsUrl() = url("follows.get")

    override fun addFollowUrl() = url("follows.add")

    override fun removeFollowUrl(id: String) = url("follows.remove").map { it.replace("{id}", id) }

    override fun getRecommendedUrl() = url("follows.recommended")

    /** The user's finished content at the preferences API. */
    fun completedProgressUrl() = url("progress.completed")

    /** The content whose progress the user hid, at the preferences API. */
    fun hiddenProgressUrl() = url("progress.hidden")

    override fun searchUrl() = url("search")

    override fun browseLandingUrl() = url("browse")

    override fun entityUrl(entityId: String) = endpointUrl("entity", entityId)

    /** The URL of endpoint [key], its `{id}` replaced by [id] (the entity pages' layouts and titles). */
    fun endpointUrl(key: String, id: String = ""): Single<String> = url(key).map { it.replace("{id}", id) }

    /** The file a content item is downloaded from. */
    fun downloadUrl(id: String) = url("downloads.media").map { it.replace("{id}", id) }

    /** Where the live-update socket's details are asked for. */
    fun fastcastServerDetailsUrl() = url("fastcast.serverDetails")

    private fun url(key: String): Single<String> =
        endpoints.map { baseUrl() + checkNotNull(it[key]) { "no endpoint $key" } }
}
