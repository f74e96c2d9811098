package app.injection

import breadcrumb.BreadCrumber
import com.evtetec.courier.Courier
import com.evtetec.telx.Telx

/** Telemetry: the courier every event goes through, the bus behind it, and the breadcrumbs. */
interface TelemetrySubComponent {
    fun courier(): Courier
    fun telx(): Telx
    fun breadCrumber(): BreadCrumber

    interface Builder {
        fun apiKey(apiKey: String): Builder
        fun apiSecret(apiSecret: String): Builder
        fun build(): TelemetrySubComponent
    }
}
