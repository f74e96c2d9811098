/*
 * An exception type with a required message and an optional cause that defaults to null.
 */
package com.evtetec.cuento.ad.display.google.banner

class GoogleBannerDisplayAdError(
    override val message: String,
    override val cause: Throwable? = null
) : Exception(message, cause)
