package com.evtetec.fastcast.serverdetails

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Where the topic socket is: its host, port and the traffic token it wants; a socket is secure
 * (wss) unless the answer says `"secure": false`.
 */
class WebSocketServerDetails(
    private val ip: String,
    private val securePort: Int,
    private val token: String,
    private val secure: Boolean? = null,
) {
    fun host() = ip

    fun port() = securePort

    fun token() = token

    fun scheme() = if (secure == false) "ws" else "wss"
}

/** The server-details API. */
interface WebSocketServerDetailsApi {
    @GET
    fun serverDetails(@Url url: String): Single<WebSocketServerDetails>
}

/** The topic socket's details, asked of [api] at the URL [webSocketServerDetailsProvider] gives. */
class WebSocketServerDetailsRepository(
    private val webSocketServerDetailsProvider: Single<String>,
    private val api: WebSocketServerDetailsApi,
) {
    fun serverDetails(): Single<WebSocketServerDetails> =
        webSocketServerDetailsProvider.flatMap(api::serverDetails)
}
