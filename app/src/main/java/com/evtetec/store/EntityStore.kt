package com.evtetec.store

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/** Writes entities. */
interface EntityWriter<T : Any> {
    fun write(entity: T): Completable
}

/** Reads feature models by id; writes the API entities they come from. */
interface EntityStore<ApiEntityModel : Any, FeatureModel : Any, Identifier : Any> :
    EntityWriter<ApiEntityModel>, Store<FeatureModel, Identifier>

/** Keeps models by id. */
interface EntityStorage<Model : Any, Identifier : Any> : EntityWriter<Model> {
    fun read(id: Identifier): Maybe<Model>

    fun contains(id: Identifier): Single<Boolean>
}
