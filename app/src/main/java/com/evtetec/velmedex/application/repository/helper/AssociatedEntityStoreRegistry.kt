package com.evtetec.velmedex.application.repository.helper

import io.reactivex.Completable

/** Keeps the entities a response carries beside its cards (videos, articles) in their stores. */
interface AssociatedEntityStoreRegistry {
    fun storeAssociated(associated: List<Any>): Completable
}

/** The app has no entity stores yet: nothing is kept. */
class NoAssociatedEntityStoreRegistry : AssociatedEntityStoreRegistry {
    override fun storeAssociated(associated: List<Any>): Completable = Completable.complete()
}
