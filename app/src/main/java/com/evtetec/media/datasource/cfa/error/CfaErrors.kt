package com.evtetec.media.datasource.cfa.error

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import retrofit2.HttpException

/** Errors of the CFA media service (domain "MI", facility "CFA"). */
object CfaErrors {
    fun create(reason: Reason, message: String?, errorCode: String, cause: Throwable? = null): MediaException =
        MediaException(reason, "MI", "CFA", errorCode, message, cause)

    fun createError(reason: Reason, message: String?, errorCode: String): MediaException = create(reason, message, errorCode)

    /** Offline is a network error; a refused or missing item is unavailable media; the rest unexpected. */
    fun wrapError(error: Throwable, isOnline: Boolean): MediaException = when {
        error is MediaException -> error
        !isOnline -> create(Reason.NETWORK_CONNECTION, error.message, "001", error)
        error is HttpException -> create(Reason.MEDIA_UNAVAILABLE, error.message(), error.code().toString(), error)
        else -> create(Reason.UNEXPECTED_ERROR, error.message, "000", error)
    }
}
