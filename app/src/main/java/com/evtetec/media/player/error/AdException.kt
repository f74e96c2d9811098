/*
 * Exception for ad failures, carrying an optional ad tag and a cause.
 */
package com.evtetec.media.player.error

class AdException(message: String, val adTag: String?, cause: Throwable?) : Exception(message, cause) {
    fun getAdId(): String? = adTag
}
