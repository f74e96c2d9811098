package com.evtetec.api.unison.component

import com.squareup.moshi.Moshi
import io.reactivex.Maybe
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** The feed host's requests: a page by URL, with its query. */
interface PrinoTiaService {
    @GET
    fun page(@Url url: String, @QueryMap query: Map<String, String>): Single<PrinoTiaResponse>

    @GET
    fun placeholder(@Url url: String): Single<ResponseBody>
}

/**
 * [PrinoTiaApi] over the feed host at [baseUrl]: a feed's URL comes from [feedUrl] (the
 * configuration's "feed" endpoint for the feed's id). The next page is asked for with the token
 * of the page before ("page") and the page size ("limit"); the selection goes as "selection".
 */
class DefaultPrinoTiaApi(
    client: OkHttpClient,
    baseUrl: String,
    private val moshi: Moshi,
    private val feedUrl: (id: String) -> Single<String>,
) : PrinoTiaApi {
    private val service = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(PrinoTiaService::class.java)

    override fun loadPrinoTiaPageWith(
        id: String,
        filterQueryParameters: Map<String, String>,
        selectionId: String?,
        additionalQueryParameters: Map<String, String>,
        pageParameters: Map<String, String>,
    ): Single<PrinoTiaResponse> =
        feedUrl(id).flatMap { url ->
            service.page(url, filterQueryParameters + selection(selectionId) + additionalQueryParameters + pageParameters)
        }

    override fun loadNextPrinoTiaPage(
        id: String,
        gridSize: String,
        pageSize: Int,
        filterQueryParameters: Map<String, String>,
        selectionId: String?,
        additionalQueryParameters: Map<String, String>,
    ): Single<PrinoTiaResponse> =
        feedUrl(id).flatMap { url ->
            service.page(
                url,
                filterQueryParameters + selection(selectionId) + additionalQueryParameters +
                    mapOf("page" to gridSize, "limit" to pageSize.toString()),
            )
        }

    /** A placeholder's content: cards where the response lists "cards", else components. */
    override fun loadPlaceholderPrinoTia(contentReference: String): Maybe<PlaceholderFeedResponse> =
        service.placeholder(contentReference).map { body ->
            val json = body.string()
            val type = if (moshi.adapter(Map::class.java).fromJson(json)?.containsKey("cards") == true) {
                com.evtetec.api.unison.raw.prinotia.PlaceholderCardFeedResponse::class.java
            } else {
                PlaceholderPrinoTiaResponse::class.java
            }
            moshi.adapter(type).fromJson(json) as PlaceholderFeedResponse
        }.toMaybe()

    private fun selection(selectionId: String?) = selectionId?.let { mapOf("selection" to it) }.orEmpty()
}
