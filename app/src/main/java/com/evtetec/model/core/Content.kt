package com.evtetec.model.core

/** A content item of the app's model. */
interface Content {
    /** A reference to a content item by [id]: what bookmarks, follows and progress are kept for. */
    interface Reference<out T> {
        val id: String
    }
}

/** A change to the set of followed content: references [Removed], or [Updated] to a follow value. */
sealed class ContentUpdate {
    data class Removed(val references: Set<Content.Reference<*>>) : ContentUpdate()
    data class Updated(val values: Map<Content.Reference<*>, Boolean>) : ContentUpdate()
}
