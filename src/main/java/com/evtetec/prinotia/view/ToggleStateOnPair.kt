/*
 * Maps any trigger and relay event pair to a ToggleState intent carrying false.
 */
package com.evtetec.prinotia.view

import com.evtetec.mvi.relay.RelayEvent

val ToggleStateOnPair = { _: Pair<LifecycleSource.Trigger, RelayEvent> ->
    PrinoTiaIntent.ToggleState(false)
}
