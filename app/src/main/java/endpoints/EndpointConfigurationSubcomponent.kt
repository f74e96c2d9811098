package endpoints

import com.evtetec.dtci.cuento.configuration.endpoint.EndpointRepository

/** The endpoint configuration of the app's host. */
interface EndpointConfigurationSubcomponent {
    fun endpointRepository(): EndpointRepository
}
