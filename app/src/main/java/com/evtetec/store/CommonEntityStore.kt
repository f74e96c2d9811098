/*
 * Builds an entity store from a network fetch, two mapping steps and an EntityStorage, with reads
 * that prefer stored data. The private constructor means every subclass must be nested inside this
 * class. A read first asks storage whether the id is present. A present entity is read only after
 * authorizeStorageContent approves it. An absent one is fetched, mapped, written and
 * postprocessed.
 */
package com.evtetec.store

import io.reactivex.Completable
import io.reactivex.Single

abstract class CommonEntityStore<ApiResponse : Any, ApiEntityModel : Any, FeatureModel : Any, Identifier : Any>
private constructor(
    protected val networkFetch: (Identifier) -> Single<ApiResponse>,
    protected val apiResponseToApiEntity: (ApiResponse) -> ApiEntityModel,
    protected val apiEntityToFeature: (ApiEntityModel) -> FeatureModel,
    protected val storage: EntityStorage<FeatureModel, Identifier>,
    protected val apiResponsePostprocessor: (ApiResponse) -> Completable,
    protected val authorizeStorageContent: (Identifier) -> Single<Boolean>,
    private val writePreprocessor: (FeatureModel) -> FeatureModel
) : EntityStore<ApiEntityModel, FeatureModel, Identifier> {

    /**
     * Maps to the feature model and then applies writePreprocessor, so anything written through
     * this store is stored in its preprocessed form.
     */
    override fun write(entity: ApiEntityModel): Completable {
        return storage.write(writePreprocessor(apiEntityToFeature(entity)))
    }

    class InitialResultDirectFromNetwork<ApiResponse : Any, ApiEntityModel : Any, FeatureModel : Any, Identifier : Any>(
        networkFetch: (Identifier) -> Single<ApiResponse>,
        apiResponseToApiEntity: (ApiResponse) -> ApiEntityModel,
        apiEntityToFeature: (ApiEntityModel) -> FeatureModel,
        storage: EntityStorage<FeatureModel, Identifier>,
        apiResponsePostprocessor: (ApiResponse) -> Completable = { Completable.complete() },
        authorizeStorageContent: (Identifier) -> Single<Boolean>,
        writePreprocessor: (FeatureModel) -> FeatureModel = { it }
    ) :
        CommonEntityStore<ApiResponse, ApiEntityModel, FeatureModel, Identifier>(
            networkFetch,
            apiResponseToApiEntity,
            apiEntityToFeature,
            storage,
            apiResponsePostprocessor,
            authorizeStorageContent,
            writePreprocessor
        ) {
        // Serves stored entities from storage; anything not yet stored is fetched from the network and written.
        override fun read(id: Identifier): Single<FeatureModel> {
            // If the contains call errors, neither branch runs and the read fails with that error.
            return storage.contains(id).flatMap { exists ->
                if (exists) fetchFromStorage(id)
                else fetchFromNetwork(id)
            }
        }

        private fun fetchFromStorage(id: Identifier): Single<FeatureModel> {
            return authorizeStorageContent(id).flatMap {
                // toSingle turns an empty Maybe into a NoSuchElementException, for example when
                // the entry is evicted between contains and read.
                if (it) storage.read(id).toSingle()
                else Single.error(AccessDeniedException("Access denied for entity with id: $id"))
            }
        }

        private fun fetchFromNetwork(id: Identifier): Single<FeatureModel> {
            return networkFetch(id)
                .flatMap { apiResponse ->
                    val apiEntity = apiResponseToApiEntity(apiResponse)

                    // The feature model is emitted only after both the write and the postprocessor
                    // complete. It comes straight from apiEntityToFeature, without
                    // writePreprocessor, and an error in either step fails the read.
                    write(apiEntity)
                        .andThen(apiResponsePostprocessor(apiResponse))
                        .toSingleDefault(apiEntityToFeature(apiEntity))

                }
        }
    }
}
