package com.evtetec.velmedex.application.injection

import breadcrumb.BreadCrumber
import com.evtetec.courier.Courier
import com.evtetec.courier.EventCourier
import com.evtetec.log.Logger

/** Events go to the app's courier; breadcrumbs to the log. The key pair names the analytics account. */
class DefaultTelemetrySubcomponent private constructor(val apiKey: String, val apiSecret: String) : TelemetrySubcomponent {
    private val courier = EventCourier()

    override fun courier(): Courier = courier

    override fun breadCrumber(): BreadCrumber = BreadCrumber { Logger.get().log(it) }

    class Builder : app.injection.TelemetrySubComponent.Builder {
        private var apiKey: String? = null
        private var apiSecret: String? = null

        override fun apiKey(apiKey: String) = apply { this.apiKey = apiKey }
        override fun apiSecret(apiSecret: String) = apply { this.apiSecret = apiSecret }
        override fun build(): TelemetrySubcomponent =
            DefaultTelemetrySubcomponent(checkNotNull(apiKey) { "apiKey" }, checkNotNull(apiSecret) { "apiSecret" })
    }
}
