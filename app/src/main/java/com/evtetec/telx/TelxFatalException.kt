/*
 * Throwable that carries a fatal Telx error message together with its cause.
 */
package com.evtetec.telx

data class TelxFatalException(
    override val message: String,
    override val cause: Throwable
) : Throwable(message, cause)
