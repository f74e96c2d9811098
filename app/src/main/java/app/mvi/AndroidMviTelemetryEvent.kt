/*
 * Pairs an MVI view state with a lifecycle state as one telemetry event.
 */
package app.mvi

import androidx.lifecycle.Lifecycle
import dx.MviViewState
import g20.TelemetryEvent

public data class AndroidMviTelemetryEvent(
    val viewState: MviViewState,
    val lifecycleState: Lifecycle.State,
) : TelemetryEvent
