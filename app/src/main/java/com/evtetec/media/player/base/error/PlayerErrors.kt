/*
 * Turns failures into player-domain MediaExceptions with domain "PL" and "PLY" as the second code,
 * so player errors share one error type.
 */
package com.evtetec.media.player.base.error

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.common.error.Severity

/** Player-side errors as MediaExceptions (domain "PL"). */
object PlayerErrors {
    /**
     * An existing MediaException passes through unchanged, and any other throwable is wrapped as
     * UNEXPECTED_ERROR with code "000", keeping its message and cause.
     */
    fun fromThrowable(throwable: Throwable): MediaException = throwable as? MediaException
        ?: MediaException(Reason.UNEXPECTED_ERROR, "PL", "PLY", "000", throwable.message, throwable)

    fun create(message: String, reason: Reason = Reason.UNEXPECTED_ERROR, errorCode: String = "000", severity: Severity = Severity.FAILURE) =
        MediaException(reason, "PL", "PLY", errorCode, message, null, severity)
}
