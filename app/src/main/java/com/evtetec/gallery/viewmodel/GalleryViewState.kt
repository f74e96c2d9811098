/*
 * Models what the gallery screen shows: a loading state, the full content with its selected photo
 * and UI flags, or an error code with a message.
 */
package com.evtetec.gallery.viewmodel

import com.evtetec.gallery.data.GalleryPhoto

/** What the gallery shows: nothing yet, its photos, or an error. */
data class GalleryViewState(val content: ContentState = ContentState.Loading) {
    /**
     * Returns a copy that holds the new content and leaves this state unchanged.
     */
    fun withContent(content: ContentState) = copy(content = content)
}

sealed class ContentState {
    data object Loading : ContentState()

    /**
     * Holds one loaded gallery. The grid, bookmark message and recirculation flags start as false
     * unless they are set.
     */
    data class Content(
        val galleryIdentifier: String,
        val galleryName: String?,
        val photos: List<IndexedValue<GalleryPhoto>>,
        val currentIndex: Int,
        val selectedPhoto: GalleryPhoto,
        val showControls: Boolean,
        val bookmarkState: BookmarkState,
        val paywall: PaywallState,
        val access: Boolean,
        val captionCollapsed: Boolean,
        val isBookmarkable: Boolean,
        val bookmarkProcessingState: BookmarkProcessingState,
        val isLoggedIn: Boolean,
        val shareTitle: String?,
        val shareUrl: String?,
        val gridGalleryShown: Boolean = false,
        val bookmarkMessageShown: Boolean = false,
        val showRecirculation: Boolean = false,
    ) : ContentState()

    data class Error(val code: Int, val message: String?) : ContentState()
}

sealed class PaywallState {
    data object Hidden : PaywallState()

    /**
     * Visible is sealed, so each kind of visible paywall is a subtype of it, and a check for
     * Visible matches Prompt.
     */
    sealed class Visible : PaywallState() {
        data object Prompt : Visible()
    }
}

enum class BookmarkState { BOOKMARKED, NOT_BOOKMARKED }

enum class BookmarkProcessingState { PROCESSING, NOT_PROCESSING }
