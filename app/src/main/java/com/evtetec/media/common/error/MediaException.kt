package com.evtetec.media.common.error

/** Why playback failed; [title] names the error type, [message] is the default text. */
enum class Reason(val title: String, val message: String) {
    NOT_ENTITLED("Not entitled", "You are not entitled to watch this content."),
    UNEXPECTED_ERROR("Unexpected error", "An unexpected error occurred."),
    INVALID_MEDIA("Invalid media", "This media is not valid."),
    REQUIRES_LBS("Location required", "This content requires your location."),
    TEMPORARILY_UNAVAILABLE("Temporarily unavailable", "This content is temporarily unavailable."),
    NETWORK_CONNECTION("Network connection", "Check your network connection."),
    MEDIA_UNAVAILABLE("Media unavailable", "This media is unavailable.")
}

/** A warning is reported; a failure also stops playback. */
enum class Severity {
    WARNING, FAILURE;

    /** True when an error of [other] severity passes a filter at this level. */
    fun includes(other: Severity): Boolean = other.ordinal >= ordinal
}

/** An error of the media stack: reason, where it arose (domain, facility) and its code. */
class MediaException(
    val reason: Reason,
    val domain: String,
    val facility: String,
    val code: String,
    description: String?,
    underlyingError: Throwable? = null,
    @get:JvmName("severityValue") var severity: Severity = Severity.FAILURE
) : Exception(description, underlyingError) {
    fun getSeverity(): Severity = severity
    fun getErrorType(): Reason = reason
    fun getErrorCode(): String = listOf(domain, facility, code).filter { it.isNotEmpty() }.joinToString("-")
}
