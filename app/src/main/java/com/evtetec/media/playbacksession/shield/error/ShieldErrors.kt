/*
 * Maps any Shield failure to a MediaException in domain PS, facility SHD, taking the first case
 * that matches.
 */
package com.evtetec.media.playbacksession.shield.error

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import retrofit2.HttpException

/** A Shield failure: offline is a network error, a refusal (HTTP 401/403) not entitled, else unavailable. */
fun mapShieldError(error: Throwable, isOnline: Boolean): MediaException = when {
    // Already-mapped errors pass through, so mapping twice changes nothing.
    error is MediaException -> error
    // Being offline outranks the HTTP status: a 403 while offline still reports NETWORK_CONNECTION
    // with code 001.
    !isOnline -> MediaException(Reason.NETWORK_CONNECTION, "PS", "SHD", "001", error.message, error)
    error is HttpException && (error.code() == 401 || error.code() == 403) ->
        MediaException(Reason.NOT_ENTITLED, "PS", "SHD", error.code().toString(), error.message(), error)
    // Any other HTTP status becomes the error code as text, e.g. 404 gives "404".
    error is HttpException -> MediaException(Reason.MEDIA_UNAVAILABLE, "PS", "SHD", error.code().toString(), error.message(), error)
    else -> MediaException(Reason.UNEXPECTED_ERROR, "PS", "SHD", "000", error.message, error)
}
