package com.evtetec.ui.image

import com.evtetec.model.core.ImageCrop

/** The URL to load for an image request. */
class ImageUrlResolver {
    sealed class Request {
        abstract val url: String

        /** The image of an entity, cut to a crop the app keeps under [ratioKey]. */
        data class ForEntity(val ratioKey: ImageCrop.Ratio.ResourceKey, val entity: Any, override val url: String) : Request()
    }

    fun resolve(request: Request): String = request.url
}
