/*
 * Error consumer for one personalization action that records a PersonalizationFailedTelemetry for
 * that action.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.component.personalization.ComponentPersonalizationAction
import com.evtetec.prinotia.telemetry.PersonalizationFailedTelemetry

class PersonalizationFailureHandler(
    private val factory: PrinoTiaResultFactory,
    private val action: ComponentPersonalizationAction
) : (Throwable) -> Unit {
    /**
     * The throwable is neither logged nor rethrown here. Only the action reaches the telemetry
     * courier.
     */
    override fun invoke(e: Throwable) {
        factory.telemetryCourier.record(
            PersonalizationFailedTelemetry(action)
        )
    }
}
