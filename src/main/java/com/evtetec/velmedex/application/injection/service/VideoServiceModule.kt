/*
 * Wires up the video services. A video id goes to a fetcher, which resolves a URL through the
 * configuration and then calls UnisonApi. The entity store splits each response into the raw video
 * and its authorization, maps the pair with VideoMapper, and writes the result to an LRU in-memory
 * cache. The same store also takes videos that arrive as associated content of other responses. It
 * is exposed as a read-only Store to AbcVideoRepository, which backs the save and metadata
 * services, so the fetcher and cache must exist before the store, and the store before the
 * repository.
 */
package com.evtetec.velmedex.application.injection.service

import com.evtetec.ConnectivityService
import com.evtetec.velmedex.application.repository.helper.AssociatedEntityStoreRegistry
import com.evtetec.velmedex.media.service.AbcSaveMediaService
import com.evtetec.velmedex.media.service.cfa.CfaApi
import com.evtetec.velmedex.media.service.cfa.CfaMediaRepository
import com.evtetec.velmedex.repository.AbcMediaMetadataRepository
import com.evtetec.velmedex.repository.AbcVideoRepository
import com.evtetec.api.unison.UnisonApi
import com.evtetec.api.unison.raw.Associated
import com.evtetec.api.unison.raw.ContentAuthorization
import com.evtetec.api.unison.raw.Video as RawVideo
import com.evtetec.api.unison.raw.VideoResponse
import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.cuento.cfa.mapping.VideoMapper
import com.evtetec.dtci.cuento.core.media.service.shield.ShieldApi
import com.evtetec.dtci.cuento.core.media.service.shield.ShieldRepository
import com.evtetec.media.datasource.cfa.source.MediaRepository
import com.evtetec.media.playbacksession.preplay.service.PrePlayService
import com.evtetec.media.playbacksession.preplay.service.retrofit.PrePlayRetrofitApi
import com.evtetec.media.playbacksession.preplay.service.retrofit.PrePlayRetrofitService
import com.evtetec.media.playbacksession.shield.service.ShieldService
import com.evtetec.media.ui.feature.metadata.MediaMetadataRepository
import com.evtetec.media.ui.feature.save.service.SaveMediaService
import com.evtetec.model.media.Video
import com.evtetec.model.media.VideoRepository
import com.evtetec.net.RetrofitClient
import com.evtetec.store.CommonEntityStore
import com.evtetec.store.EntityStore
import com.evtetec.store.EntityStorage
import com.evtetec.store.LruInMemoryStorage
import com.evtetec.store.Store
import com.evtetec.store.writeParallel

import io.reactivex.Single
import io.sentry.okhttp.SentryOkHttpInterceptor

class VideoServiceModule {
    /**
     * Keyed by video id and capped at 100 entries. Adding a 101st video evicts the least recently
     * used one.
     */
    fun provideLocalCache(): EntityStorage<Video, String> = LruInMemoryStorage(keyBy = { it.id }, maxSize = 100)

    fun provideAssociatedEntityStore(
        fetcher: (String) -> Single<VideoResponse>,
        storage: EntityStorage<Video, String>,
        associatedEntityStoreRegistry: AssociatedEntityStoreRegistry
    ): EntityStore<Pair<RawVideo, ContentAuthorization?>, Video, String> {
        // isValid returns true for every id, so this check never rejects a cached entry.
        // prepareForStorage clears contentAuthorization on the copy written to storage, which
        // means cached videos carry no authorization.
        return CommonEntityStore.InitialResultDirectFromNetwork(
            fetcher = fetcher,
            resultByParams = { response: VideoResponse -> response.video to response.contentAuthorization },
            convert = { (video, authorization): Pair<RawVideo, ContentAuthorization?> -> VideoMapper.toVideo(video, authorization) },
            storage = storage,
            isValid = { _: String -> Single.just(true) },
            prepareForStorage = { it: Video -> it.copy(contentAuthorization = null) }
        ).also { store ->
            // Videos delivered alongside other content carry no authorization.
            associatedEntityStoreRegistry.addStore { associated: Associated ->
                store.writeParallel(associated.videos.map { video -> video to null })
            }
        }
    }

    /**
     * Returns the same instance typed as the narrower Store interface, so consumers only see the
     * read side. No wrapping or copying happens here.
     */
    fun asStore(store: EntityStore<Pair<RawVideo, ContentAuthorization?>, Video, String>): Store<Video, String> {
        return store
    }

    fun createVideoRepository(storeOutput: Store<Video, String>, bookmarkRepository: BookmarkRepository): VideoRepository {
        return AbcVideoRepository(
            storeOutput = storeOutput,
            bookmarkRepository = bookmarkRepository
        )
    }

    /**
     * Each call resolves the id to a URL first and then flatMaps into getVideo. If URL resolution
     * fails, the Single errors without the API ever being called.
     */
    fun provideVideoFetcher(api: UnisonApi, configurationComponent: ConfigurationComponent): (String) -> Single<VideoResponse> {
        return { videoId ->
            configurationComponent.videoUrlResolver().resolve(videoId).flatMap { api.getVideo(it) }
        }
    }

    /**
     * newBuilder().build() derives a separate client from the given one before the interface is
     * created.
     */
    fun createUnisonApi(retrofitClient: RetrofitClient): UnisonApi {
        return retrofitClient
            .newBuilder()
            .build()
            .create(UnisonApi::class.java)
    }

    fun createPrePlayApi(retrofitClient: RetrofitClient): PrePlayRetrofitApi {
        return retrofitClient
            .newBuilder()
            .build()
            .create(PrePlayRetrofitApi::class.java)
    }

    fun createShieldRepository(api: ShieldApi, connectivityService: ConnectivityService): ShieldService {
        return ShieldRepository(api, connectivityService)
    }

    fun createSaveMediaService(bookmarkRepository: BookmarkRepository, videoRepository: VideoRepository): SaveMediaService {
        return AbcSaveMediaService(bookmarkRepository, videoRepository)
    }

    /**
     * Created directly on the passed client with no new builder, unlike the Unison and pre-play
     * APIs.
     */
    fun createShieldApi(retrofitClient: RetrofitClient): ShieldApi {
        return retrofitClient.create(ShieldApi::class.java)
    }

    /**
     * Adds the Sentry OkHttp interceptor to a new builder's HTTP client. Calls made through the
     * returned client are reported to Sentry, while the input client is left as passed.
     */
    fun createTracedRetrofitClient(retrofitClient: RetrofitClient): RetrofitClient {
        return retrofitClient
            .newBuilder()
            .httpClient()
            .addInterceptor(SentryOkHttpInterceptor())
            .build()
    }

    fun createPrePlayService(prePlayApi: PrePlayRetrofitApi): PrePlayService {
        return PrePlayRetrofitService(prePlayApi)
    }

    /**
     * Like createShieldApi, this uses whichever client is passed in without deriving a new one.
     */
    fun createCfaApi(retrofitClient: RetrofitClient): CfaApi {
        return retrofitClient.create(CfaApi::class.java)
    }

    /**
     * The repository receives only the CFA section of the configuration, not the whole component.
     */
    fun createMediaRepository(api: CfaApi, connectivityService: ConnectivityService, configurationComponent: ConfigurationComponent): MediaRepository {
        return CfaMediaRepository(api, connectivityService, configurationComponent.cfaConfiguration())
    }

    /**
     * Metadata lookups go through the video repository, so they share its store and cache.
     */
    fun createMediaMetadataRepository(videoRepository: VideoRepository): MediaMetadataRepository {
        return AbcMediaMetadataRepository(videoRepository)
    }
}
