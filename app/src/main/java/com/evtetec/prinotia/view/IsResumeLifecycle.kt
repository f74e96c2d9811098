/*
 * Predicate that is true only for a relay event equal to RelayEvent.Resumed.
 */
package com.evtetec.prinotia.view

import com.evtetec.mvi.relay.RelayEvent

internal val IsResumeLifecycle = { it: RelayEvent -> it == RelayEvent.Resumed }
