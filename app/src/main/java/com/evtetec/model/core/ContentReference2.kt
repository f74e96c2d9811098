package com.evtetec.model.core

/** A reference to a piece of content: its model type and id. */
sealed class ContentReference2 {
    abstract val type: Class<*>
    abstract val id: String

    data class Typed(override val type: Class<*>, override val id: String) : ContentReference2()
}
