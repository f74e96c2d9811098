package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.cuento.entity.layout.LayoutIdentifier
import com.evtetec.model.entity.layout.Layout
import io.reactivex.Single

/**
 * Where an entity page's [Layout] comes from. A repository answers under one of the names its
 * page asks by ([layout], [fetchLayout] or [getLayout]); each name falls through to the next, so
 * a page may ask by [layout] whichever one its repository answers.
 */
abstract class EntityLayoutViewModel {
    open fun layout(id: String): Single<Layout> = fetchLayout(id)

    open fun fetchLayout(id: String): Single<Layout> = getLayout(id)

    open fun getLayout(id: String): Single<Layout> =
        Single.error(UnsupportedOperationException("${javaClass.simpleName} has no layout by id"))

    open fun fetchLayout(identifier: LayoutIdentifier): Single<Layout> = layout(identifier.id)
}

/** The same repository, under the name the topic and browse pages use. */
typealias LayoutRepository = EntityLayoutViewModel
