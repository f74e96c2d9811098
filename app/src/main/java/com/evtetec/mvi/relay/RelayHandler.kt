package com.evtetec.mvi.relay

import com.evtetec.mvi.MviEvent

/** Takes a relayed event; true when it was taken here. */
interface RelayHandler {
    fun handle(event: MviEvent): Boolean
}
