package com.evtetec.api.unison.entity

/** A show's or podcast's id and title: `{"show": {"id", "title"}}`. */
data class EntityTitleResponse(val show: EntityTitle)

data class EntityTitle(val id: String, val title: String)
