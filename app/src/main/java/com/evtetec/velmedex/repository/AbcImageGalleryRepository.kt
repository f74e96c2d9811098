/*
 * Serves photos, galleries and bookmark state for image galleries. Photos and galleries come from
 * two stores keyed by id. getGallery loads a gallery and then resolves its photo references
 * through getPhoto. Bookmark calls go to the bookmark repository, and isBookmarked turns the id
 * and type into a reference through the mapper before comparing. getPhotoFromError reads a photo
 * from the JSON body of a failed HTTP response.
 */
package com.evtetec.velmedex.repository

import com.evtetec.api.unison.raw.PhotoResponse
import com.evtetec.api.unison.raw.PhotoResponseJsonAdapter
import com.evtetec.bookmark.mapper.BookmarkMapper
import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.cuento.cfa.mapping.toPhoto
import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.EntityState
import com.evtetec.model.core.GalleryContent2
import com.evtetec.model.core.repository.ImageGalleryRepository
import com.evtetec.store.Store
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.HttpException

open class AbcImageGalleryRepository(
    private val photoStore: Store<EntityScope, String>,
    private val galleryStore: Store<GalleryContent2, String>,
    private val bookmarkRepository: BookmarkRepository,
    private val bookmarkMapper: BookmarkMapper
) : ImageGalleryRepository {

    override fun getPhoto(id: String): Single<EntityScope> = photoStore.get(id)

    override fun fetchGallery(id: String): Single<GalleryContent2> = galleryStore[id]

    override fun getGallery(id: String): Single<GalleryContent2> =
        galleryStore[id].flatMap(::getGalleryPhotos)

    // Resolves photo references one by one, keeping the original entry when loading fails.
    override fun getGalleryPhotos(gallery: GalleryContent2): Single<GalleryContent2> =
        Observable.concat(
            gallery.photos.asSequence().map { photo ->
                if (photo is EntityState.Reference<*>) {
                    // concat subscribes to each source only after the previous one completes, so
                    // photos load one at a time and the resulting list keeps the gallery's order.
                    getPhoto(photo.id).map<EntityState<EntityScope>> { EntityState.Loaded(it) }
                        .onErrorReturn { photo }
                        .toObservable()
                } else {
                    Observable.just(photo)
                }
            }.asIterable()
        ).toList().map {
            // Only the photos list is replaced; every other gallery field is copied as it was.
            gallery.copy(photos = it)
        }

    override fun removeBookmark(id: String, type: String): Completable =
        bookmarkRepository.remove(id)

    override fun isBookmarkSupported(): Single<Boolean> =
        Single.just(true)

    override fun isBookmarked(id: String, type: String): Single<Boolean> =
        bookmarkRepository.bookmarks().map { bookmarks ->
            val ref = try {
                // The mapper returns a function that is applied to the pair. If it throws
                // IllegalArgumentException, ref becomes null and the check below then matches only
                // a null entry.
                bookmarkMapper.referenceFromIdAndType()(id to type)
            } catch (e: IllegalArgumentException) {
                null
            }
            bookmarks.any { it == ref }
        }

    override fun addBookmark(id: String, type: String): Completable =
        bookmarkRepository.add(id, type)

    /**
     * A null result completes the Maybe empty, and a parse failure such as JsonDataException is
     * delivered as an error.
     */
    override fun getPhotoFromError(error: HttpException): Maybe<EntityScope> =
        Maybe.fromCallable { fetchPhotoFromError(error) }

    private fun fetchPhotoFromError(error: HttpException): EntityScope? =
        parsePhotoResponse(error)?.let { it.photo.toPhoto() }

    private fun parsePhotoResponse(error: HttpException): PhotoResponse? {
        val photoResponseJsonAdapter =
            PhotoResponseJsonAdapter(Moshi.Builder().build())
        // With no response, error body or source, the result is null; use closes the source once
        // reading ends.
        return error.response()?.errorBody()?.source()?.use {
            val reader = JsonReader.of(it)
            val admonition = photoResponseJsonAdapter.fromJson(reader)
            // Any content after the first JSON value makes the whole parse fail instead of being
            // silently ignored.
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                throw JsonDataException("JSON document was not fully consumed.")
            }
            admonition
        }
    }
}
