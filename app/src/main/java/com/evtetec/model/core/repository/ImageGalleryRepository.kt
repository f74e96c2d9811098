package com.evtetec.model.core.repository

import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.GalleryContent2
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.HttpException

/** Photos and galleries by id, and whether the user keeps a gallery among the bookmarks. */
interface ImageGalleryRepository {
    fun getPhoto(id: String): Single<EntityScope>

    /** The gallery as its API gives it; its photos may still be references. */
    fun fetchGallery(id: String): Single<GalleryContent2>

    /** The gallery with the photos it references loaded. */
    fun getGallery(id: String): Single<GalleryContent2>

    fun getGalleryPhotos(gallery: GalleryContent2): Single<GalleryContent2>

    fun removeBookmark(id: String, type: String): Completable

    fun isBookmarkSupported(): Single<Boolean>

    fun isBookmarked(id: String, type: String): Single<Boolean>

    fun addBookmark(id: String, type: String): Completable

    /** The photo an error answer of the photo API carries, if it carries one. */
    fun getPhotoFromError(error: HttpException): Maybe<EntityScope>
}
