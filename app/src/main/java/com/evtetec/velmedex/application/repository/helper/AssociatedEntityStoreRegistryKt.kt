/*
 * Builds a CommonEntityStore.InitialResultDirectFromNetwork that maps API entities to feature
 * models and passes the registry each response's associated data. The same store also registers a
 * writer in that registry, so associated data from another store's response is written into it
 * with writeParallel.
 */
@file:JvmName("AssociatedEntityStoreRegistryKt")

package com.evtetec.velmedex.application.repository.helper

import com.evtetec.velmedex.application.repository.EntityResponse
import com.evtetec.api.unison.raw.Associated
import com.evtetec.store.CommonEntityStore
import com.evtetec.store.EntityStorage
import com.evtetec.store.EntityStore
import com.evtetec.store.writeParallel
import io.reactivex.Single

fun <ApiEntityModel : Any, FeatureModel : Any> createAssociatedEntityStore(
    networkFetch: (String) -> Single<EntityResponse<ApiEntityModel>>,
    apiEntityToFeature: (ApiEntityModel) -> FeatureModel,
    storage: EntityStorage<FeatureModel, String>,
    headRequest: (String) -> Single<Boolean>,
    certificateAuthority: () -> Single<Boolean>,
    associatedToApiEntities: (Associated) -> List<ApiEntityModel>,
    associatedEntityStoreRegistry: AssociatedEntityStoreRegistry,
    writePreprocessor: (FeatureModel) -> FeatureModel
): EntityStore<ApiEntityModel, FeatureModel, String> = CommonEntityStore.InitialResultDirectFromNetwork(
    networkFetch,
    { it.entity },
    apiEntityToFeature,
    storage,
    { response -> associatedEntityStoreRegistry.storeAssociated(response.associated) },
    { id ->
        // Falls back to the head request unless the certificate authority answers true
        certificateAuthority()
            .filter { valid -> valid }
            .switchIfEmpty(headRequest(id))
    },
    writePreprocessor
).apply {
    // Registration is a side effect of creation, so each call to this function adds one more
    // writer to the registry.
    associatedEntityStoreRegistry.addStore { associated ->
        this.writeParallel(associatedToApiEntities(associated))
    }
}
