/*
 * Describes where a gallery event happened: the photo's position, the number of items, the
 * gallery's name and the photo's title. Builder assembles these one setter at a time.
 */
package com.evtetec.gallery.telemetry

/** The gallery's telemetry events. */
enum class GalleryTelemetryEvent { ITEM_SELECTED }

/** Where in the gallery the user is, for the gallery's telemetry events. */
data class ImageGalleryTelemetryContext(
    val positionInGallery: Int,
    val contentCount: Int,
    val galleryName: String,
    val photoTitle: String,
) {
    /**
     * Each setter returns the builder so calls can be chained. Any field left unset builds as 0
     * for the numbers and as an empty string for the texts.
     */
    class Builder {
        private var positionInGallery = 0
        private var contentCount = 0
        private var galleryName = ""
        private var photoTitle = ""

        fun setPositionInGallery(position: Int) = apply { positionInGallery = position }
        fun setContentCount(count: Int) = apply { contentCount = count }
        fun setGalleryName(name: String) = apply { galleryName = name }
        fun setPhotoTitle(title: String) = apply { photoTitle = title }
        fun build() = ImageGalleryTelemetryContext(positionInGallery, contentCount, galleryName, photoTitle)
    }
}
