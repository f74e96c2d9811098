package com.evtetec.api.unison.raw

/**
 * The entities a response carries beside its content, for the entity stores registered with the
 * associated-entity store registry: the photos and the galleries (the feed sends none).
 */
class Associated(
    private val photos: List<Photo>? = null,
    val galleries: List<GalleryContent> = emptyList(),
) {
    fun photos(): List<Photo> = photos.orEmpty()
}
