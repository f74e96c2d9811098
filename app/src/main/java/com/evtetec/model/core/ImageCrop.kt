package com.evtetec.model.core

/** How an image is cut for where it is shown. */
sealed class ImageCrop {
    /** A crop to the aspect ratio the app keeps under a resource key. */
    data class Ratio(val key: ResourceKey) : ImageCrop() {
        data class ResourceKey(val name: String) {
            companion object {
                val photoCard = ResourceKey("photoCard")
            }
        }
    }
}
