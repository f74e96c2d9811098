package app.injection

import breadcrumb.BreadCrumber
import com.evtetec.courier.Courier

/** Telemetry: the courier every event goes through, and the breadcrumbs. */
interface TelemetrySubComponent {
    fun courier(): Courier
    fun breadCrumber(): BreadCrumber

    interface Builder {
        fun apiKey(apiKey: String): Builder
        fun apiSecret(apiSecret: String): Builder
        fun build(): TelemetrySubComponent
    }
}
