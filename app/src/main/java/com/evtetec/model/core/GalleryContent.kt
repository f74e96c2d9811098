package com.evtetec.model.core

/** An entity as far as it is known: a [Reference] by id still to load, or [Loaded]. */
sealed class EntityState<out T> {
    data class Reference<out T>(val id: String) : EntityState<T>()
    data class Loaded<out T>(val value: T) : EntityState<T>()
}

/** A photo gallery: its [photos] in order, each loaded or still a reference. */
data class GalleryContent2(
    val id: String,
    val title: String?,
    val photos: List<EntityState<EntityScope>>,
) : ContentModel

/** The gallery, under the name another version's repositories give it. */
typealias GalleryContent = GalleryContent2
