/*
 * Assembles bookmark access in layers. One mapper type feeds an in-memory repository and a remote
 * one backed by PreferenceApi and the AppComponent session repository, and BookmarkRepositoryImpl
 * combines the two. That combined object is bound as UpdateAwareBookmarkRepository and exposed
 * again as plain BookmarkRepository, so both interfaces resolve to the same implementation class.
 */
package app.injection2

import app.bookmark.BookmarkMapper
import app.bookmark.BookmarkMapperImpl
import app.bookmark.BookmarkRepository
import app.bookmark.BookmarkRepositoryImpl
import app.bookmark.InMemoryBookmarkRepository
import app.bookmark.RemoteBookmarkRepository
import app.bookmark.UpdateAwareBookmarkRepository
import app.retrofit.RetrofitClient
import com.evtetec.api.unison.PreferenceApi
import dagger.Module
import dagger.Provides

@Module
class BookmarkModule {
    @Provides
    fun provideBookmarkMapper(): BookmarkMapper = BookmarkMapperImpl()

    @Provides
    fun provideBookmarkRepository(
        updateAwareBookmarkRepository: UpdateAwareBookmarkRepository
    ): BookmarkRepository = updateAwareBookmarkRepository

    @Provides
    fun provideInMemoryBookmarkRepository(
        bookmarkMapper: BookmarkMapper
    ): InMemoryBookmarkRepository = InMemoryBookmarkRepository(mapper = bookmarkMapper)

    @Provides
    fun providePreferenceApi(retrofitClient: RetrofitClient): PreferenceApi =
        retrofitClient.create(PreferenceApi::class.java)

    @Provides
    fun provideRemoteBookmarkRepository(
        preferenceApi: PreferenceApi,
        configurationComponent: AppComponent,
        bookmarkMapper: BookmarkMapper
    ): RemoteBookmarkRepository =
        RemoteBookmarkRepository(
            preferenceApi = preferenceApi,
            sessionRepository = configurationComponent.sessionRepository(),
            mapper = bookmarkMapper
        )

    @Provides
    fun provideCompositeBookmarkRepository(
        inMemoryBookmarkRepository: InMemoryBookmarkRepository,
        remoteBookmarkRepository: RemoteBookmarkRepository,
        bookmarkMapper: BookmarkMapper
    ): UpdateAwareBookmarkRepository =
        BookmarkRepositoryImpl(
            syncedBookmarkRepository = inMemoryBookmarkRepository,
            remoteRepository = remoteBookmarkRepository,
            bookmarkMapper = bookmarkMapper
        )
}
