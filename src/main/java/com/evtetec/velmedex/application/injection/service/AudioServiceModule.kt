/*
 * Builds the audio media wiring: a fetcher turns an id into an AudioResponse by first resolving a
 * URL from the configuration component, then calling the audio API. An entity store maps each
 * response's audio entries to MediaItems, backed by an in-memory LRU fallback cache. The store is
 * also registered with a registry and exposed as a plain Store, which a StoreAdapter wraps as the
 * MediaStore. Separate factories build the media repository and the progress service.
 */
package com.evtetec.velmedex.application.injection.service

import com.evtetec.velmedex.application.repository.helper.AssociatedEntityStoreRegistry
import com.evtetec.velmedex.media.progress.DefaultMediaProgressService
import com.evtetec.velmedex.repository.AbcMediaRepository
import com.evtetec.velmedex.repository.StoreAdapter
import com.evtetec.api.unison.AudioApi
import com.evtetec.api.unison.raw.Audio
import com.evtetec.api.unison.raw.AudioResponse
import com.evtetec.cuento.cfa.mapping.map
import com.evtetec.media.common.progress.MediaProgressService
import com.evtetec.model.media.MediaItem
import com.evtetec.model.media.MediaRepository
import com.evtetec.model.media.MediaStore
import com.evtetec.model.media.VideoRepository
import com.evtetec.net.RetrofitClient
import com.evtetec.progress.repository.ProgressRepository
import com.evtetec.store.CommonEntityStore
import com.evtetec.store.EntityStorage
import com.evtetec.store.EntityStore
import com.evtetec.store.LruInMemoryStorage
import com.evtetec.store.Store
import com.evtetec.store.writeParallel
import io.reactivex.Single

class AudioServiceModule {

    fun provideAssociatedEntityStore(
        fetcher: (String) -> Single<AudioResponse>,
        storage: EntityStorage<MediaItem, String>,
        associatedEntityStoreRegistry: AssociatedEntityStoreRegistry
    ): EntityStore<Audio, MediaItem, String> {
        // Each response goes through its audio field, and each Audio becomes a MediaItem through
        // map(); the cache validity check always reports valid.
        val storeRetrofit = CommonEntityStore.InitialResultDirectFromNetwork<AudioResponse, Audio, MediaItem, String>(
            fetcher,
            responseToEntitiesMapper = { it.audio },
            mappedOutputMapper = { it.map() },
            fallbackCache = storage,
            isCacheValid = { Single.just(true) }
        )
        // The registry gets a callback that writes the entities it is handed into this store with
        // writeParallel.
        associatedEntityStoreRegistry.addStore {
            storeRetrofit.writeParallel(it.entities)
        }
        return storeRetrofit
    }

    fun provideAudioApi(retrofitClient: RetrofitClient): AudioApi =
        retrofitClient.create(AudioApi::class.java)

    fun provideAudioFetcher(
        api: AudioApi,
        configurationComponent: ConfigurationComponent
    ): (String) -> Single<AudioResponse> {
        // fetchUrl must succeed before getAudio runs with the resolved value, and an error in
        // either step fails the returned Single.
        return { id: String ->
            configurationComponent.urlRepository().fetchUrl(id).flatMap { api.getAudio(it) }
        }
    }

    fun provideAudioStoreAdapter(storeOutput: Store<MediaItem, String>): MediaStore {
        return StoreAdapter(storeOutput)
    }

    fun provideStoreOutput(
        store: EntityStore<Audio, MediaItem, String>
    ): Store<MediaItem, String> {
        // Returns the same instance, so the MediaStore adapter reads through the entity store and
        // its cache.
        return store
    }
    
    fun provideLocalCache(): EntityStorage<MediaItem, String> {
        // Entries are keyed by each item's id, and the size is capped at 100.
        return LruInMemoryStorage(maxSize = 100) { it.id }
    }

    fun provideMediaRepository(
        audioApi: AudioApi,
        configurationComponent: ConfigurationComponent,
        videoRepository: VideoRepository
    ): MediaRepository {

        return AbcMediaRepository(
            audioApi,
            configurationComponent.endpointConfigurationRepository(),
            videoRepository
        )
    }

    fun provideMediaProgressService(progressRepository: ProgressRepository): MediaProgressService =
        DefaultMediaProgressService(progressRepository)
}
