/*
 * Builds a gallery entity store. A gallery id string is resolved through AppComponent, fetched
 * from ImageGalleryApi, wrapped as an ArticleBundle, decoded by GalleryMapper and kept in a
 * 100-entry in-memory storage keyed by id.
 */
package app.injection2

import app.bundle.ArticleBundle
import app.entity.AssociatedEntityStoreRegistry
import app.entity.EntityStoreFactory
import app.mapper.GalleryMapper
import app.store.EntityStorage
import app.store.FetchingEntityStore
import app.store.MemoryEntityStorage
import com.evtetec.api.unison.ImageGalleryApi
import com.evtetec.api.unison.raw.Associated
import com.evtetec.api.unison.raw.GalleryContent
import com.evtetec.api.unison.raw.GalleryResponse
import dagger.Module
import dagger.Provides
import io.reactivex.Single

@Module
class GalleryModule {
    @Provides
    fun provideGalleryStore(
        storage: EntityStorage,
        associatedEntityStoreRegistry: AssociatedEntityStoreRegistry,
        fetcher: (String) -> Single<GalleryResponse>
    ): FetchingEntityStore =
        EntityStoreFactory.create(
            fetchBundle = { id -> fetcher(id).map<ArticleBundle> { GalleryResult(it) } },
            decode = { GalleryMapper.map(it) },
            storage = storage,
            expired = { Single.just(true) },
            shouldHandleResponse = { Single.just(true) },
            associated = { it.galleries },
            associatedEntityStoreRegistry = associatedEntityStoreRegistry,
            copySection = { it.copy(sections = null) }
        )

    @Provides
    fun provideGalleryFetcher(
        configurationComponent: AppComponent,
        api: ImageGalleryApi
    ): (String) -> Single<GalleryResponse> =
        {
            configurationComponent.galleryIdResolver().gallery(it).flatMap { galleryId ->
                api.gallery(galleryId)
            }
        }

    @Provides
    fun provideGalleryStorage(): EntityStorage =
        MemoryEntityStorage(capacity = 100) { it.id }

    /**
     * Reuses ArticleBundle for gallery responses, so content holds a GalleryContent read from the
     * wrapped response on each access.
     */
    private class GalleryResult(private val response: GalleryResponse) : ArticleBundle {
        override val associated: Associated
            get() = response.associated
        override val content: GalleryContent
            get() = response.content
    }
}
