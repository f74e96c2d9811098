package com.evtetec.model.core

/** The scope an entity id of the form type:id:name names, split into its parts. */
data class EntityIdScope(val type: String, val id: String, val name: String?) : EntityScope

/** The scope this entity id names, or null when it has no type:id form. */
fun String?.toEntityScope(): EntityIdScope? {
    val parts = this?.split(':', limit = 3) ?: return null
    return if (parts.size < 2) null else EntityIdScope(parts[0], parts[1], parts.getOrNull(2))
}
