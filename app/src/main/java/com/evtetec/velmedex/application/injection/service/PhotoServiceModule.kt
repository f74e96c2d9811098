/*
 * Builds the photo and gallery pieces of the object graph. A Retrofit-made PhotoApi and the
 * configuration's own photo API feed a two-step fetcher, and that fetcher feeds the entity store
 * along with a 500-entry in-memory storage. Loaded responses are wrapped, mapped with toPhoto and
 * cached. The store, a gallery store and bookmark dependencies are then passed to either gallery
 * repository.
 */
package com.evtetec.velmedex.application.injection.service

import com.evtetec.velmedex.application.repository.helper.AssociatedEntityStoreRegistry
import com.evtetec.velmedex.application.repository.helper.createAssociatedEntityStore
import com.evtetec.velmedex.repository.AbcImageGalleryRepository
import com.evtetec.velmedex.repository.FullscreenAbcImageGalleryRepository
import com.evtetec.api.unison.PhotoApi
import com.evtetec.api.unison.raw.GalleryContent
import com.evtetec.api.unison.raw.Photo
import com.evtetec.api.unison.raw.PhotoResponse
import com.evtetec.bookmark.mapper.BookmarkMapper
import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.cuento.cfa.mapping.toPhoto
import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.GalleryContent2
import com.evtetec.model.core.repository.ImageGalleryRepository
import com.evtetec.net.RetrofitClient
import com.evtetec.store.EntityStore
import com.evtetec.store.EntityStorage
import com.evtetec.store.LruInMemoryStorage
import io.reactivex.Single

class PhotoServiceModule {

    /**
     * Retrofit builds the implementation from PhotoApi's annotations.
     */
    fun provideUnisonPhotoApi(retrofitClient: RetrofitClient): PhotoApi =
        retrofitClient.create(PhotoApi::class.java)

    /**
     * Inside flatMap, it is the value the configuration call emitted, not the caller's id. If the
     * first Single fails, api.getPhoto is never subscribed.
     */
    fun providePhotoFetcher(
        configurationComponent: ConfigurationComponent,
        api: PhotoApi
    ): (String) -> Single<PhotoResponse> = {
        configurationComponent.photoApi
            .getPhoto(it)
            .flatMap { api.getPhoto(it) }
    }

    /**
     * Takes the same four dependencies as the non-fullscreen provider below; only the
     * implementation class differs.
     */
    fun provideFullscreenImageGalleryRepository(
        photoStore: EntityStore<Photo, EntityScope, String>,
        galleryStore: EntityStore<GalleryContent, GalleryContent2, String>,
        bookmarkRepository: BookmarkRepository,
        bookmarkMapper: BookmarkMapper
    ): ImageGalleryRepository =
        FullscreenAbcImageGalleryRepository(photoStore, galleryStore, bookmarkRepository, bookmarkMapper)

    fun provideImageGalleryRepository(
        photoStore: EntityStore<Photo, EntityScope, String>,
        galleryStore: EntityStore<GalleryContent, GalleryContent2, String>,
        bookmarkRepository: BookmarkRepository,
        bookmarkMapper: BookmarkMapper
    ): ImageGalleryRepository =
        AbcImageGalleryRepository(photoStore, galleryStore, bookmarkRepository, bookmarkMapper)

    /**
     * The key function reads each entry's id, so two entries with the same id share one slot.
     */
    fun provideArticleStorageCache(): EntityStorage<EntityScope, String> =
        LruInMemoryStorage(500) { it.id }

    /**
     * Each fetched response is wrapped in PhotoAssociatedEntity, and photos() pulls its photos
     * out. Both Single.just(true) lambdas always emit true, so whatever checks they feed never
     * refuse. The last lambda returns its input unchanged.
     */
    fun provideAssociatedEntityStore(
        storage: EntityStorage<EntityScope, String>,
        associatedEntityStoreRegistry: AssociatedEntityStoreRegistry,
        fetcher: (String) -> Single<PhotoResponse>
    ): EntityStore<Photo, EntityScope, String> = createAssociatedEntityStore(
        { fetcher(it).map(::PhotoAssociatedEntity) },
        Photo::toPhoto,
        storage,
        { Single.just(true) },
        { Single.just(true) },
        { it.photos() },
        associatedEntityStoreRegistry,
        { it }
    )

}
