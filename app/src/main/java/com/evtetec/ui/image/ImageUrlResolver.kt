package com.evtetec.ui.image

import com.evtetec.model.core.ImageCrop

/** Turns an image URL into the one to load, e.g. with the width the screen needs. */
class ImageUrlResolver(private val urlProcessor: (String) -> String) {
    sealed class Request {
        abstract val url: String

        /** The image of an entity, cut to a crop the app keeps under [ratioKey]. */
        data class ForEntity(val ratioKey: ImageCrop.Ratio.ResourceKey, val entity: Any, override val url: String) : Request()
    }

    fun resolve(url: String): String = urlProcessor(url)

    fun resolve(request: Request): String = urlProcessor(request.url)
}
