/*
 * Reduces a trigger and relay event pair to its trigger, dropping the relay event.
 */
package com.evtetec.prinotia.view

import com.evtetec.mvi.relay.RelayEvent

val ResumeBasedSource = { pair: Pair<LifecycleSource.Trigger, RelayEvent> ->
    pair.first
}
