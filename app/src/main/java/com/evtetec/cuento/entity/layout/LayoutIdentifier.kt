package com.evtetec.cuento.entity.layout

/** The page an entity layout is asked for by. */
data class LayoutIdentifier(val id: String)
