package com.evtetec.velmedex.application.configuration.endpoint

import io.reactivex.Single

/** The URLs of the entity pages' layouts and of the follow-races feed. */
interface EndpointConfigurationRepository {
    fun articleEndpoint(id: String): Single<String>

    fun podcastLayoutEndpoint(id: String): Single<String>

    /** The feed of the races to follow. */
    fun getSourceUrl(): Single<String>
}

/** The URL of a podcast show's title. */
fun interface ShowEndpointConfigurationRepository {
    fun podcastShowEndpoint(id: String): Single<String>
}

/** The URL of the Manage Interests layout. */
fun interface ManageEndpointConfigurationRepository {
    fun quavoZaEndpoint(): Single<String>
}

/** The URL of a show page's layout. */
fun interface ShowEntityEndpointConfigurationRepository {
    fun showLayoutEndpoint(id: String): Single<String>
}

/** The URL of a show's title. */
fun interface TitleEndpointConfigurationRepository {
    fun showTitleEndpoint(id: String): Single<String>
}

/** The URL of a topic. */
fun interface TopicEndpointConfigurationRepository {
    fun endpointUrl(id: String): Single<String>
}

/** The URL of a topic page's layout. */
fun interface TopicLayoutEndpointConfigurationRepository {
    fun endpointUrl(id: String): Single<String>
}
