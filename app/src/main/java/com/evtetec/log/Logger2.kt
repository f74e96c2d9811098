package com.evtetec.log

/** Split logging: errors and debug messages, both written through Logger. */
class Logger2 private constructor() {
    val errorLogger = ErrorLogger()
    val debugLogger = DebugLogger()

    /** Logs an error through the error logger. */
    fun error(throwable: Throwable) = errorLogger.logError(throwable)

    class ErrorLogger {
        fun logError(throwable: Throwable) = Logger.get().error(throwable.message ?: "error", throwable)
    }

    class DebugLogger {
        fun logMessage(message: String) = Logger.get().log(message)
    }

    companion object {
        val instance = Logger2()

        // The names the player controls use for the same logger.
        val logger: Logger2 get() = instance
        fun logger(): Logger2 = instance
        fun instance(): Logger2 = instance
    }
}
