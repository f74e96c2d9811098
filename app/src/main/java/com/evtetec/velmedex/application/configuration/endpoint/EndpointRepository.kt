package com.evtetec.velmedex.application.configuration.endpoint

import io.reactivex.Single

/**
 * URLs of the media endpoints, under the app's base URL (system property `app.baseUrl` when set):
 * `media/video/{id}.json`, `media/podcast/{id}.json`.
 */
class EndpointRepository(private val baseUrl: () -> String) {
    fun getVideoEndpoint(id: String): Single<String> = Single.fromCallable { "${base()}media/video/$id.json" }

    fun getPodcastEndpoint(id: String): Single<String> = Single.fromCallable { "${base()}media/podcast/$id.json" }

    private fun base() = baseUrl().let { if (it.endsWith("/")) it else "$it/" }
}
