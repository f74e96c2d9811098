package com.evtetec.mvi.relay

/** A lifecycle event relayed to a screen. */
sealed class RelayEvent {
    data object Resumed : RelayEvent()
}
