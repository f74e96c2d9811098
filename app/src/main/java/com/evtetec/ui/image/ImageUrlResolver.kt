package com.evtetec.ui.image

/** Turns an image URL into the one to load, e.g. with the width the screen needs. */
class ImageUrlResolver(private val urlProcessor: (String) -> String) {
    fun resolve(url: String): String = urlProcessor(url)
}
