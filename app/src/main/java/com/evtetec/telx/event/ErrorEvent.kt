package com.evtetec.telx.event

/** An error reported as a telemetry event. */
data class ErrorEvent(val message: String?, val throwable: Throwable) {
    constructor(throwable: Throwable) : this(throwable.message, throwable)
}
