package com.evtetec.dtci.cuento.configuration

import com.evtetec.dtci.cuento.configuration.endpoint.model.Endpoint

/** The app's configuration asset: the endpoints of its host. */
data class Configuration(val endpoints: List<Endpoint>? = null)

/** The host the app talks to; its name picks the configuration asset (configuration-<name>.json). */
data class Host(val name: String)
