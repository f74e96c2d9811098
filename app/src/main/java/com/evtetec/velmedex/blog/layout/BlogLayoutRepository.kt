package com.evtetec.velmedex.blog.layout

import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.cuento.cfa.mapping.toLayoutItems
import com.evtetec.cuento.entity.layout.viewmodel.EntityLayoutViewModel
import com.evtetec.model.entity.layout.Layout
import io.reactivex.Single

/** A live blog's page, read from the blog's URL: its title and its posts as cards. */
class BlogLayoutRepository(private val entityLayoutApi: EntityLayoutApi) : EntityLayoutViewModel() {
    override fun layout(id: String): Single<Layout> =
        entityLayoutApi.layout(id).map { (layout) -> Layout(layout.title, id = layout.id, items = layout.toLayoutItems()) }
}
