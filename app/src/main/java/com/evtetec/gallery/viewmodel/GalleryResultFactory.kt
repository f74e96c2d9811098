/*
 * Maps each gallery intent to an Observable of results. Most intents give one result at once and a
 * grid tap gives two. A bookmark toggle first emits a processing marker, then writes to
 * GalleryBookmarks and reports the outcome. Loading builds the whole gallery from the assets the
 * intent carries.
 */
package com.evtetec.gallery.viewmodel

import com.evtetec.gallery.data.GalleryPhoto
import com.evtetec.gallery.data.bookmark.GalleryBookmarks
import com.evtetec.mvi.ResultFactory
import io.reactivex.Observable

/** The gallery's results for each intent; bookmarks are kept by [bookmarks]. */
class GalleryResultFactory(private val bookmarks: GalleryBookmarks) : ResultFactory<GalleryIntent, GalleryResult> {
    /**
     * The when covers each GalleryIntent subtype as an expression, so a new subtype needs a branch
     * here before this compiles.
     */
    override fun map(intent: GalleryIntent): Observable<GalleryResult> = when (intent) {
        is GalleryIntent.Load -> Observable.just(load(intent))
        is GalleryIntent.PageSelected -> Observable.just(GalleryResult.SaveState(intent.index))
        is GalleryIntent.CaptionTapped ->
            Observable.just(if (intent.collapsed) GalleryResult.ExpandCaption else GalleryResult.CollapseCaption)
        GalleryIntent.ShowGrid -> Observable.just(GalleryResult.ShowGridGallery)
        is GalleryIntent.GridPhotoTapped ->
            Observable.just(GalleryResult.MoveToIndex(intent.index), GalleryResult.DismissGridGallery)
        is GalleryIntent.ToggleBookmark -> Observable.fromCallable {
            // Runs on subscription, after StartProcessing has been emitted. A gallery that is
            // currently bookmarked gets removed, so ToggleBookmark(id, true) stores false and
            // yields BookmarkRemoved.
            bookmarks.set(intent.galleryId, !intent.bookmarked)
            if (intent.bookmarked) GalleryResult.BookmarkRemoved else GalleryResult.BookmarkAdded
        }.startWith(GalleryResult.StartProcessing)
        GalleryIntent.BookmarkMessageShown -> Observable.just(GalleryResult.DismissBookmarkMessaging)
    }

    /** The gallery is known by its first image; each photo's entity id carries its title. */
    private fun load(intent: GalleryIntent.Load): GalleryResult {
        // first() throws NoSuchElementException on an empty asset list. The first image's url
        // names the gallery and keys its bookmark. For assets a.jpg titled Cat and b.jpg without a
        // title, the entity ids are photo:0:Cat and photo:1:, at indexes 0 and 1.
        val galleryId = intent.assets.first().url
        return GalleryResult.Loaded(
            galleryId = galleryId,
            galleryName = intent.assets.first().title,
            photos = intent.assets.mapIndexed { index, asset ->
                GalleryPhoto("photo:$index:${asset.title.orEmpty()}", asset.url, asset.caption)
            }.withIndex().toList(),
            selectedIndex = intent.index,
            bookmarkState = if (bookmarks.isBookmarked(galleryId)) BookmarkState.BOOKMARKED else BookmarkState.NOT_BOOKMARKED,
            paywall = PaywallState.Hidden,
            access = true,
            isBookmarkable = true,
            isSignedIn = false,
            shareTitle = intent.assets.first().title,
            shareUrl = galleryId,
        )
    }
}
