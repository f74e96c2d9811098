package com.evtetec.log

/** Split logging: errors and debug messages, both written through Logger. */
class Logger2 private constructor() {
    val errorLogger = ErrorLogger()
    val debugLogger = DebugLogger()

    /** Logs an error through the error logger. */
    fun error(throwable: Throwable) = errorLogger.logError(throwable)

    class ErrorLogger {
        fun logError(throwable: Throwable) = Logger.get().error(throwable.message ?: "error", throwable)

        fun log(throwable: Throwable) = logError(throwable)
    }

    class DebugLogger {
        fun logMessage(message: String) = Logger.get().log(message)
    }

    /** Error and debug logging under the names the identity code calls. */
    class Log {
        fun error(throwable: Throwable, message: String = throwable.message ?: "error") = Logger.get().error(message, throwable)
        fun info(message: String) = Logger.get().log(message)
    }
    fun error() = errorLogger

    companion object {
        val instance = Logger2()

        fun logger() = Log()
        fun debugLogger() = Log()

        // The names the player controls use for the same logger.
        val logger: Logger2 get() = instance
        fun instance(): Logger2 = instance
    }
}
