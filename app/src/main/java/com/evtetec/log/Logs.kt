/*
 * Two fixed loggers share one fun interface: debug writes at Logger's info level, and error at its
 * error level.
 */
package com.evtetec.log

/** Debug and error logs, written through Logger. */
object Logs {
    private val debug = Log { Logger.get().log(it) }
    private val error = Log { Logger.get().error(it) }

    fun debug(): Log = debug

    fun error(): Log = error

    fun interface Log {
        fun log(message: String)

        fun logException(throwable: Throwable) = log(throwable.toString())
    }
}
