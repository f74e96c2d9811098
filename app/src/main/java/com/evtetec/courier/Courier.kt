package com.evtetec.courier

/** Carries telemetry events from where they happen to the receivers. */
interface Courier {
    fun send(event: Any)

    fun post(event: Any) = send(event)

    fun track(event: Any) = send(event)
}
