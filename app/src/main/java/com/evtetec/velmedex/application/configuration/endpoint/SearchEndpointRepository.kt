package com.evtetec.velmedex.application.configuration.endpoint

import io.reactivex.Single

/** The URL of the search API, from the endpoint configuration of the app's host. */
interface SearchEndpointRepository {
    fun searchUrl(): Single<String>
}
