/*
 * Turns each gallery result into the next GalleryViewState for an MVI screen, and sends a
 * telemetry event when a photo position is saved. reduce picks a branch by result type. Most
 * branches go through reduceViewState, which copies the content only when it is
 * ContentState.Content and otherwise returns the state unchanged. Loaded and BookmarkFailed build
 * new states and drop the previous one. The telemetry context builder is a shared field:
 * trackSelection writes its fields immediately before each tracked event.
 */
package com.evtetec.gallery.viewmodel

import com.evtetec.courier.Courier
import com.evtetec.extension.nullIfEmpty
import com.evtetec.gallery.telemetry.GalleryTelemetryEvent
import com.evtetec.gallery.telemetry.ImageGalleryTelemetryContext
import com.evtetec.model.core.toEntityScope
import com.evtetec.mvi.Reducer

/**
 * courier and imageGalleryContextBuilder are used only by trackSelection, which runs only for
 * SaveState results.
 */
class ImageGalleryViewStateFactory(
    private val courier: Courier,
    private val imageGalleryContextBuilder: ImageGalleryTelemetryContext.Builder,
) : Reducer<GalleryResult, GalleryViewState> {

    @Suppress("CyclomaticComplexMethod")
    override fun reduce(currentViewState: GalleryViewState, result: GalleryResult): GalleryViewState {
        // The when has no else, so the compiler must prove it covers every GalleryResult, and a
        // new result type must be handled here. Cleared, Loading, Retrying, Idle and Dismissed
        // return the same state instance. BookmarkFailed swaps the whole state for an Error and
        // drops the photos. After that, every Content-only reduction returns the state as it is.
        return when (result) {
            is GalleryResult.Cleared,
            GalleryResult.Loading,
            GalleryResult.Retrying,
            GalleryResult.Idle,
            is GalleryResult.Dismissed,
            -> currentViewState
            is GalleryResult.Loaded -> buildLoadedViewState(result)
            is GalleryResult.MainUiVisible -> currentViewState.showMainUi(true)
            is GalleryResult.MainUiHidden -> currentViewState.showMainUi(false)
            is GalleryResult.SaveState -> saveState(result, currentViewState)
            is GalleryResult.ExpandCaption -> currentViewState.expandCaption()
            is GalleryResult.CollapseCaption -> currentViewState.collapseCaption()
            is GalleryResult.BookmarkAdded -> currentViewState.applyBookmarkState(BookmarkState.BOOKMARKED)
            is GalleryResult.BookmarkRemoved -> currentViewState.applyBookmarkState(BookmarkState.NOT_BOOKMARKED)
            is GalleryResult.StartProcessing -> currentViewState.startBookmarkProcessing()
            is GalleryResult.UnsuccessfulBookmark -> currentViewState.unsuccessfulBookmarkViewState()
            is GalleryResult.BookmarkFailed -> GalleryViewState(
                content = ContentState.Error(
                    code = result.code,
                    message = result.message,
                ),
            )
            is GalleryResult.DismissMetering -> currentViewState.dismissMetering()
            is GalleryResult.Recirculation -> currentViewState.updateRecirculation(result.enabled)
            is GalleryResult.ShowGridGallery -> currentViewState.showGridGallery()
            is GalleryResult.DismissGridGallery -> currentViewState.dismissGridGallery()
            is GalleryResult.MoveToIndex -> currentViewState.moveToIndex(result)
            is GalleryResult.DismissBookmarkMessaging -> currentViewState.dismissBookmarkMessaging()
            is GalleryResult.ShowPaywall -> currentViewState.showPaywall()
        }
    }

    // Applies the handler matching the current content; keeps this state when no handler applies
    private fun GalleryViewState.reduceViewState(
        onContent: ((ContentState.Content) -> ContentState)? = null,
        onError: ((ContentState.Error) -> ContentState)? = null,
    ): GalleryViewState {
        // Any other ContentState subtype takes the else branch and yields null. No caller here
        // passes onError, so Error states always pass through unchanged.
        val newContent = when (val current = content) {
            is ContentState.Content -> onContent?.invoke(current)
            is ContentState.Error -> onError?.invoke(current)
            else -> null
        }
        return newContent?.let { withContent(it) } ?: this
    }

    /**
     * Sets the paywall to Hidden whatever its current variant, unlike showPaywall, which changes
     * it only from Visible.Prompt.
     */
    private fun GalleryViewState.dismissMetering() =
        reduceViewState(
            onContent = {
                it.copy(
                    paywall = PaywallState.Hidden,
                )
            },
        )

    private fun GalleryViewState.showGridGallery() =
        reduceViewState(
            onContent = {
                it.copy(gridGalleryShown = true)
            },
        )

    private fun GalleryViewState.dismissGridGallery() =
        reduceViewState(
            onContent = {
                it.copy(gridGalleryShown = false)
            },
        )

    /**
     * PROCESSING is reset to NOT_PROCESSING by BookmarkAdded, BookmarkRemoved and
     * UnsuccessfulBookmark. BookmarkFailed instead replaces the whole state.
     */
    private fun GalleryViewState.startBookmarkProcessing() =
        reduceViewState(
            onContent = {
                it.copy(bookmarkProcessingState = BookmarkProcessingState.PROCESSING)
            },
        )

    private fun GalleryViewState.dismissBookmarkMessaging() =
        reduceViewState(
            onContent = {
                it.copy(bookmarkMessageShown = false)
            },
        )

    private fun GalleryViewState.updateRecirculation(showRecirculation: Boolean) =
        reduceViewState(
            onContent = {
                it.copy(
                    showRecirculation = showRecirculation,
                )
            },
        )

    /**
     * Only a Content state whose paywall is PaywallState.Visible.Prompt is changed, and that
     * paywall is set to Hidden. Any other paywall variant or content type gives back this state as
     * it is.
     */
    private fun GalleryViewState.showPaywall(): GalleryViewState {
        return if (content is ContentState.Content &&
            (content as ContentState.Content).paywall is PaywallState.Visible.Prompt
        ) {
            reduceViewState(
                onContent = { it.copy(paywall = PaywallState.Hidden) },
            )
        } else {
            this
        }
    }

    /**
     * MainUiVisible and MainUiHidden both map onto the showControls flag. Loaded starts it as
     * true.
     */
    private fun GalleryViewState.showMainUi(showMainUi: Boolean) =
        reduceViewState(
            onContent = {
                it.copy(
                    showControls = showMainUi,
                )
            },
        )

    /**
     * selectedPhoto is the photo at selectedIndex. An empty photos list throws
     * IndexOutOfBoundsException here.
     */
    private fun buildLoadedViewState(result: GalleryResult.Loaded) =
        GalleryViewState(
            ContentState.Content(
                galleryIdentifier = result.galleryId,
                galleryName = result.galleryName,
                photos = result.photos,
                currentIndex = result.selectedIndex,
                selectedPhoto = result.photos[result.selectedIndex].value,
                showControls = true,
                bookmarkState = result.bookmarkState,
                paywall = result.paywall,
                access = result.access,
                captionCollapsed = true,
                isBookmarkable = result.isBookmarkable,
                bookmarkProcessingState = BookmarkProcessingState.NOT_PROCESSING,
                isLoggedIn = result.isSignedIn,
                shareTitle = result.shareTitle,
                shareUrl = result.shareUrl,
            ),
        )

    /**
     * trackSelection runs inside onContent, so telemetry is sent only when the content is Content.
     * For example, with 5 photos and index 2, telemetry gets position 2 and count 5, and the copy
     * selects photos[2] with the caption collapsed. An index out of range throws in trackSelection
     * before any event is tracked.
     */
    private fun saveState(
        result: GalleryResult.SaveState,
        viewState: GalleryViewState,
    ) =
        viewState.reduceViewState(
            onContent = {
                it.trackSelection(result.index)
                it.copy(
                    selectedPhoto = it.photos[result.index].value,
                    currentIndex = result.index,
                    captionCollapsed = true,
                )
            },
        )

    /**
     * Unlike saveState, this keeps the caption's expanded or collapsed state and sends no
     * telemetry. An index out of range throws from photos[result.index].
     */
    private fun GalleryViewState.moveToIndex(result: GalleryResult.MoveToIndex) =
        reduceViewState(
            onContent = {
                it.copy(
                    selectedPhoto = it.photos[result.index].value,
                    currentIndex = result.index,
                )
            },
        )

    private fun GalleryViewState.expandCaption() =
        reduceViewState(
            onContent = {
                it.copy(
                    captionCollapsed = false,
                )
            },
        )

    /**
     * Ends any processing and turns the bookmark message on. The message stays shown until
     * DismissBookmarkMessaging sets it back to false.
     */
    private fun GalleryViewState.applyBookmarkState(bookmarkState: BookmarkState) =
        reduceViewState(
            onContent = {
                it.copy(
                    bookmarkState = bookmarkState,
                    bookmarkProcessingState = BookmarkProcessingState.NOT_PROCESSING,
                    bookmarkMessageShown = true,
                )
            },
        )

    private fun GalleryViewState.collapseCaption() =
        reduceViewState(
            onContent = {
                it.copy(
                    captionCollapsed = true,
                )
            },
        )

    /**
     * Clears only the processing flag, so bookmarkState keeps its value from before the attempt.
     */
    private fun GalleryViewState.unsuccessfulBookmarkViewState() =
        reduceViewState(
            onContent = {
                it.copy(
                    bookmarkProcessingState = BookmarkProcessingState.NOT_PROCESSING,
                )
            },
        )

    private fun ContentState.Content.trackSelection(selectedItemPosition: Int) {
        imageGalleryContextBuilder.apply {
            // This runs before the copy in saveState, so currentIndex is still the previous index
            // and the photo title is taken from the photo at the new position instead.
            val imageEntityScope = photos[selectedItemPosition].value.entityId.toEntityScope()
            setPositionInGallery(selectedItemPosition)
            setContentCount(photos.size)
            // nullIfEmpty maps an empty name to null, so an empty galleryName is reported as "no
            // gallery name".
            setGalleryName(galleryName.nullIfEmpty() ?: "no gallery name")
            // The fallback applies both when the entity scope is null and when its name is empty.
            setPhotoTitle(imageEntityScope?.name.nullIfEmpty() ?: "no photo name")
        }
        // The event is tracked only after every builder field is set for this selection. The
        // builder is never reset, so these values stay in it until the next selection overwrites
        // them.
        courier.track(GalleryTelemetryEvent.ITEM_SELECTED)
    }
}
