package com.evtetec.gallery.data

import com.evtetec.model.core.Instance

/** A photo of the gallery: its entity id, image and caption. */
data class GalleryPhoto(val entityId: String, val imageUrl: String?, val caption: String?)

/** The card of one photo in the grid. */
data class GalleryPhotoCardData(val photo: Instance<GalleryPhoto>)
