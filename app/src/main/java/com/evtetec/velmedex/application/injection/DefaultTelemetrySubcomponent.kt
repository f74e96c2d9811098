package com.evtetec.velmedex.application.injection

import attributes.AttributeContext
import breadcrumb.BreadCrumber
import com.evtetec.courier.Courier
import com.evtetec.courier.CourierLink
import com.evtetec.courier.EventCourier
import com.evtetec.courier.LinkedCourier
import com.evtetec.log.Logger
import com.evtetec.telx.Registration
import com.evtetec.telx.Telx
import com.evtetec.telx.addSessionCouriers
import com.evtetec.telx.asConsumer
import initializers.Initializer

/**
 * Events go to the app's courier, and from it down the session's courier chain to the bus: each
 * gets the app's contexts (the app configuration, the standard attributes) and goes to the
 * receivers registered for it. Breadcrumbs go to the log. The key pair names the analytics account.
 */
class DefaultTelemetrySubcomponent private constructor(
    val apiKey: String,
    val apiSecret: String,
    plugins: Set<Any>,
    trackers: Set<Any>,
    attributes: Set<Any>,
    initializers: Set<Any>,
    contexts: List<Any>
) : TelemetrySubcomponent {
    private val courier = EventCourier()
    private val telx = Telx()

    init {
        plugins.filterIsInstance<Registration<*, *>>().forEach(telx.registry::register)
        trackers.forEach(telx.router::register)
        val session = (contexts + AttributeContext(attributes + initializers))
            .fold(setOf(telx.asConsumer()).addSessionCouriers(LinkedCourier.End)) { link: CourierLink, context -> LinkedCourier.Context(link, context) }
        courier.events().subscribe(session::send)
        initializers.filterIsInstance<Initializer>().forEach { it.initialize(telx, courier) }
    }

    override fun courier(): Courier = courier

    override fun telx(): Telx = telx

    override fun breadCrumber(): BreadCrumber = BreadCrumber { Logger.get().log(it) }

    class Builder : app.injection.TelemetrySubComponent.Builder {
        private var apiKey: String? = null
        private var apiSecret: String? = null
        private var plugins: Set<Any> = emptySet()
        private var trackers: Set<Any> = emptySet()
        private var attributes: Set<Any> = emptySet()
        private var initializers: Set<Any> = emptySet()
        private var contexts: List<Any> = emptyList()

        override fun apiKey(apiKey: String) = apply { this.apiKey = apiKey }
        override fun apiSecret(apiSecret: String) = apply { this.apiSecret = apiSecret }

        /** The bus registrations. */
        fun plugins(plugins: Set<Any>) = apply { this.plugins = plugins }

        /** The receivers. */
        fun trackers(trackers: Set<Any>) = apply { this.trackers = trackers }

        /** The standard attributes of every event. */
        fun attributes(attributes: Set<Any>) = apply { this.attributes = attributes }

        /** What runs once the bus is up (attributes among them join the standard ones). */
        fun initializers(initializers: Set<Any>) = apply { this.initializers = initializers }

        /** Contexts every event carries. */
        fun contexts(contexts: List<Any>) = apply { this.contexts = contexts }

        override fun build(): TelemetrySubcomponent = DefaultTelemetrySubcomponent(
            checkNotNull(apiKey) { "apiKey" }, checkNotNull(apiSecret) { "apiSecret" },
            plugins, trackers, attributes, initializers, contexts
        )
    }
}
