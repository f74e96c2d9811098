package com.evtetec.media.datasource

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason

/** Any data-source failure as a MediaException (domain "MI"). */
object ErrorMapper {
    fun toMediaException(error: Throwable): MediaException = error as? MediaException
        ?: MediaException(Reason.UNEXPECTED_ERROR, "MI", "UNK", "000", error.message, error)
}
