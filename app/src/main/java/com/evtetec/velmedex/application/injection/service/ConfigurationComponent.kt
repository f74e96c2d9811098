package com.evtetec.velmedex.application.injection.service

import com.evtetec.dtci.cuento.configuration.endpoint.EndpointRepository

/** The graph's configuration part, as the service modules read it. */
interface ConfigurationComponent {
    /** The endpoints of the session (token) service. */
    fun getDtciConfig(): EndpointRepository
}
