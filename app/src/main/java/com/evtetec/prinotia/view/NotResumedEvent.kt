/*
 * Predicate on a trigger and relay event pair, true when the event is anything but Resumed.
 */
package com.evtetec.prinotia.view

import com.evtetec.mvi.relay.RelayEvent

val NotResumedEvent = { p: Pair<LifecycleSource.Trigger, RelayEvent> ->
    p.second !is RelayEvent.Resumed
}
