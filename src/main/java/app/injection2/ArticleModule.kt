/*
 * Wires up article loading. An id string is resolved through AppComponent, fetched from
 * ArticleApi, wrapped as an ArticleBundle, decoded by ArticleMapper and held in an in-memory
 * EntityStorage by way of EntityStoreFactory. The resulting FetchingEntityStore is exposed as
 * EntityStore. It then goes, with the photo, audio and video repositories and the telemetry
 * Courier, to ArticleRepositoryImpl.
 */
package app.injection2

import app.article.ArticleRepository
import app.article.ArticleRepositoryImpl
import app.bundle.ArticleBundle
import com.evtetec.courier.Courier
import app.entity.AssociatedEntityStoreRegistry
import app.entity.EntityStoreFactory
import app.injection.TelemetrySubComponent
import app.mapper.ArticleMapper
import app.media.PhotoRepository
import app.media2.AudioRepository
import app.media2.VideoRepository
import app.retrofit.RetrofitClient
import app.store.EntityStorage
import app.store.EntityStore
import app.store.FetchingEntityStore
import app.store.MemoryEntityStorage
import com.evtetec.api.unison.ArticleApi
import com.evtetec.api.unison.raw.Article
import com.evtetec.api.unison.raw.ArticleResponse
import com.evtetec.api.unison.raw.Associated
import dagger.Module
import dagger.Provides
import io.reactivex.Single

@Module
class ArticleModule {
    @Provides
    internal fun provideCourier(telemetrySubComponent: TelemetrySubComponent): Courier {
        return telemetrySubComponent.courier()
    }

    @Provides
    internal fun provideEntityStore(store: FetchingEntityStore): EntityStore {
        return store
    }

    @Provides
    fun provideArticleApi(retrofitClient: RetrofitClient): ArticleApi =
        retrofitClient.create(ArticleApi::class.java)

    /**
     * The resolver is looked up on each call of the returned function, and the API request starts
     * only after it emits the resolved article id. A failed resolution fails the Single without
     * calling the API.
     */
    @Provides
    fun provideArticleFetcher(
        configurationComponent: AppComponent,
        api: ArticleApi
    ): (String) -> Single<ArticleResponse> =
        {
            configurationComponent.articleIdResolver().resolve(it).flatMap { articleId ->
                api.article(articleId)
            }
        }

    @Provides
    fun provideArticleRepository(
        entityStore: EntityStore,
        photoRepository: PhotoRepository,
        audioRepository: AudioRepository,
        videoRepository: VideoRepository,
        courier: Courier
    ): ArticleRepository =
        ArticleRepositoryImpl(
            entityStore = entityStore,
            photoRepository = photoRepository,
            audioRepository = audioRepository,
            videoRepository = videoRepository,
            courier = courier
        )

    @Provides
    fun provideStorage(): EntityStorage =
        MemoryEntityStorage(capacity = 100) { it.id }

    /**
     * Adapts an ArticleResponse to ArticleBundle, and both properties read through to the wrapped
     * response on every access.
     */
    private class ArticleResult(private val response: ArticleResponse) : ArticleBundle {
        override val associated: Associated
            get() = response.associated
        override val content: Article
            get() = response.article
    }

    @Provides
    fun provideArticleStore(
        storage: EntityStorage,
        associatedEntityStoreRegistry: AssociatedEntityStoreRegistry,
        fetcher: (String) -> Single<ArticleResponse>
    ): FetchingEntityStore =
        EntityStoreFactory.create(
            fetchBundle = { id -> fetcher(id).map<ArticleBundle> { ArticleResult(it) } },
            decode = { ArticleMapper.map(it) },
            storage = storage,
            expired = { Single.just(true) },
            shouldHandleResponse = { Single.just(true) },
            associated = { it.articles },
            associatedEntityStoreRegistry = associatedEntityStoreRegistry,
            copySection = { it.copy(sections = it.sections.map { section -> section }) }
        )
}
