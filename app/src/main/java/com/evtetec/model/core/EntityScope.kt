package com.evtetec.model.core

/**
 * The scope an entity belongs to: an entity id of the form type:id:name, split into its parts. A
 * photo of the content API is one too, with its [image] URL and [caption].
 */
data class EntityScope(
    val type: String,
    val id: String,
    val name: String?,
    val image: String? = null,
    val caption: String? = null,
) : ContentModel

/** The scope this entity id names, or null when it has no type:id form. */
fun String?.toEntityScope(): EntityScope? {
    val parts = this?.split(':', limit = 3) ?: return null
    return if (parts.size < 2) null else EntityScope(parts[0], parts[1], parts.getOrNull(2))
}
