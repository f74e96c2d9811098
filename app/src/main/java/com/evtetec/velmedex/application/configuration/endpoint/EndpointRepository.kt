package com.evtetec.velmedex.application.configuration.endpoint

import io.reactivex.Single

/** The URLs of the content API's calls, from the endpoint configuration of the app's host. */
interface EndpointRepository {
    fun webDeepLinkEndpoint(): Single<String>

    /** The CFA media URL of video [id]. */
    fun getVideoEndpoint(id: String): Single<String>

    /** The CFA media URL of podcast episode [id]. */
    fun getPodcastEndpoint(id: String): Single<String>

    /** The feed of the browse landing page. */
    fun browseLandingUrl(): Single<String>

    /** The content of entity [entityId] (a topic's search). */
    fun entityUrl(entityId: String): Single<String>
}
