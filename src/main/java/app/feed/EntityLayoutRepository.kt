/*
 * Fetches an entity layout by id after first resolving the feature list and optional override
 * headers, then maps the response into the layout model.
 */
package app.feed

import c10.FeatureHelper

import com.evtetec.api.unison.entity.layout.EntityLayoutApi

import il.LayoutRepository

import io.reactivex.Single

import qw.EntityLayoutModel

class EntityLayoutRepository(
    private val entityLayoutApi: EntityLayoutApi,
    private val features: Single<List<String>>? = null,
    private val overrideIdProvider: FeatureHelper? = null
) : LayoutRepository() {

    /**
     * zip waits for both the features and the headers; layout returns its own Single, which
     * flatMap flattens before mapping. Missing features become an empty list.
     */
    override fun fetchLayout(id: String): Single<EntityLayoutModel> =
        Single.zip(features ?: Single.just(emptyList()), overrideHeadersSingle()) { features, options ->
            entityLayoutApi.layout(id, features, null, options)
        }
            .flatMap { it }
            .map { response -> mapLayout(response.layout) }

    /**
     * Without a provider the id is an empty string, which yields no headers.
     */
    private fun overrideHeadersSingle(): Single<Map<String, String>> =
        (overrideIdProvider?.overrideId() ?: Single.just(""))
            .map { override -> overrideHeaders(override) }

    companion object {
        private const val HEADER_OVERRIDE_ID = "_override-id"

        /**
         * A blank id, including one that is whitespace only, gives an empty map; otherwise the map
         * holds the single override header.
         */
        private fun overrideHeaders(overrideId: String): Map<String, String> =
            if (overrideId.isBlank()) {
                emptyMap()
            } else {
                mapOf(HEADER_OVERRIDE_ID to overrideId)
            }
    }
}
