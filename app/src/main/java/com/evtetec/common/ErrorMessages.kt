package com.evtetec.common

import com.evtetec.velmedex.R

/** Error messages shown to the user, as string resources. */
enum class ErrorMessages(val messageId: Int) {
    UNABLE_TO_OPEN_URL(R.string.error_unable_to_open_url)
}
