/*
 * Lists the user's requests to the gallery, which GalleryResultFactory turns into results.
 */
package com.evtetec.gallery.viewmodel

import com.evtetec.gallery.data.ImageAsset

/** What the user asks of the gallery. */
sealed class GalleryIntent {
    data class Load(val assets: List<ImageAsset>, val index: Int) : GalleryIntent()
    data class PageSelected(val index: Int) : GalleryIntent()
    /**
     * collapsed is the caption's state before the tap, so true asks for the caption to expand.
     */
    data class CaptionTapped(val collapsed: Boolean) : GalleryIntent()
    data object ShowGrid : GalleryIntent()
    data class GridPhotoTapped(val index: Int) : GalleryIntent()
    /**
     * bookmarked is the state before the toggle, and the factory stores its opposite.
     */
    data class ToggleBookmark(val galleryId: String, val bookmarked: Boolean) : GalleryIntent()
    data object BookmarkMessageShown : GalleryIntent()
}
