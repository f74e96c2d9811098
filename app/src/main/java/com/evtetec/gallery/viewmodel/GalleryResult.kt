/*
 * Enumerates the outcomes of gallery intents, from the whole loaded gallery down to single UI
 * changes such as showing the grid or moving to a page.
 */
package com.evtetec.gallery.viewmodel

import com.evtetec.gallery.data.GalleryPhoto

/** What a gallery intent came to; the view state factory folds each into the gallery's state. */
sealed class GalleryResult {
    data object Loading : GalleryResult()
    data object Retrying : GalleryResult()
    data object Idle : GalleryResult()
    data object Cleared : GalleryResult()
    data object Dismissed : GalleryResult()

    /**
     * Carries everything the gallery shows after loading. photos pairs each photo with its
     * position, and selectedIndex is the page to open on.
     */
    data class Loaded(
        val galleryId: String,
        val galleryName: String?,
        val photos: List<IndexedValue<GalleryPhoto>>,
        val selectedIndex: Int,
        val bookmarkState: BookmarkState,
        val paywall: PaywallState,
        val access: Boolean,
        val isBookmarkable: Boolean,
        val isSignedIn: Boolean,
        val shareTitle: String?,
        val shareUrl: String?,
    ) : GalleryResult()

    data object MainUiVisible : GalleryResult()
    data object MainUiHidden : GalleryResult()
    /**
     * Emitted when the user swipes to a page, carrying that page's index.
     */
    data class SaveState(val index: Int) : GalleryResult()
    data object ExpandCaption : GalleryResult()
    data object CollapseCaption : GalleryResult()
    /**
     * BookmarkAdded and BookmarkRemoved come after StartProcessing, once the bookmark has been
     * written.
     */
    data object BookmarkAdded : GalleryResult()
    data object BookmarkRemoved : GalleryResult()
    data object StartProcessing : GalleryResult()
    data object UnsuccessfulBookmark : GalleryResult()
    data class BookmarkFailed(val code: Int, val message: String?) : GalleryResult()
    data object DismissMetering : GalleryResult()
    data class Recirculation(val enabled: Boolean) : GalleryResult()
    data object ShowGridGallery : GalleryResult()
    data object DismissGridGallery : GalleryResult()
    /**
     * Emitted before DismissGridGallery when a grid photo is tapped, so the pager moves to that
     * photo as the grid closes.
     */
    data class MoveToIndex(val index: Int) : GalleryResult()
    data object DismissBookmarkMessaging : GalleryResult()
    data object ShowPaywall : GalleryResult()
}
