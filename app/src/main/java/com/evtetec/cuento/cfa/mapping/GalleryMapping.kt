package com.evtetec.cuento.cfa.mapping

import com.evtetec.api.unison.raw.GalleryContent
import com.evtetec.api.unison.raw.Photo
import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.EntityState
import com.evtetec.model.core.GalleryContent2

/** The photo as the app keeps it: a "photo" entity with its image URL, title and caption. */
fun Photo.toPhoto(): EntityScope = EntityScope("photo", id.orEmpty(), title, image?.url, caption)

/** The gallery with its photos as references, to load from the photo store. */
fun GalleryContent.toGallery(): GalleryContent2 =
    GalleryContent2(id, title, photos.map { EntityState.Reference<EntityScope>(it.id) })
