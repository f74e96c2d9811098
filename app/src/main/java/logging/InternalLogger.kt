package logging

/** The monitoring library's own log: messages about itself, built only when logged. */
interface InternalLogger {
    enum class Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

    /** Who the message is for: the app's developer, or the library's maintainers. */
    enum class Target { USER, MAINTAINER, TELEMETRY }

    fun log(level: Level, target: Target, messageBuilder: () -> String)
}
