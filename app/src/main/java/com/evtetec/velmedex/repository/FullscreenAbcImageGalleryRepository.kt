/*
 * Adds an emptiness check on top of the inherited gallery lookup for fullscreen display. The
 * gallery loaded by the parent repository passes through check with a predicate that requires at
 * least one photo.
 */
package com.evtetec.velmedex.repository

import com.evtetec.bookmark.mapper.BookmarkMapper
import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.extension.rx.check
import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.GalleryContent
import com.evtetec.store.Store
import io.reactivex.Single

internal class FullscreenAbcImageGalleryRepository(
    photoStore: Store<EntityScope, String>,
    galleryStore: Store<GalleryContent, String>,
    bookmarkRepository: BookmarkRepository,
    bookmarkMapper: BookmarkMapper
) : AbcImageGalleryRepository(photoStore, galleryStore, bookmarkRepository, bookmarkMapper) {

    /**
     * Loading stays with the parent; the second lambda gives the text for a gallery whose photo
     * list is empty.
     */
    override fun getGallery(id: String): Single<GalleryContent> =
        super.getGallery(id).check({ gallery ->
            gallery.photos.isNotEmpty()

        }, { "Check failed - image gallery is empty." })

}
