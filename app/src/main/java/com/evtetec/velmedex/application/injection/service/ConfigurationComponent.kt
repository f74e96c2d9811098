package com.evtetec.velmedex.application.injection.service

import com.evtetec.dtci.cuento.configuration.endpoint.EndpointRepository
import com.evtetec.velmedex.application.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.velmedex.application.configuration.endpoint.ShowEndpointConfigurationRepository
import io.reactivex.Single

/** The graph's configuration part, as the service modules read it. */
interface ConfigurationComponent {
    /** The endpoints of the session (token) service. */
    fun getDtciConfig(): EndpointRepository

    /** The photo API's URL of each photo. */
    val photoApi: PhotoEndpoint

    /** The URLs of the entity pages' layouts. */
    fun endpointConfigurationRepository(): EndpointConfigurationRepository

    /** The URL of a podcast show's title. */
    fun showEndpointConfigurationRepository(): ShowEndpointConfigurationRepository
}

/** The URL of a photo of the photo API, by the photo's id. */
fun interface PhotoEndpoint {
    fun getPhoto(id: String): Single<String>
}
