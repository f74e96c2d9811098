package com.evtetec.dtci.cuento.configuration.endpoint

/** Names an endpoint of the configuration (e.g. "feed"). */
data class EndpointKey(val value: String)
