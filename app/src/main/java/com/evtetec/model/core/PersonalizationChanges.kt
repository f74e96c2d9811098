package com.evtetec.model.core

/** Whether the user finished a content item. */
data class ProgressCompleteState(val isComplete: Boolean)

/** A change to the user's follows: [references] unfollowed, or [Updated] to the values of [followValues]. */
sealed class FollowChange {
    abstract val references: List<Content.Reference<*>>

    data class Unfollowed(override val references: List<Content.Reference<*>>) : FollowChange()

    data class Updated(val followValues: Map<Content.Reference<*>, Boolean>) : FollowChange() {
        override val references: List<Content.Reference<*>> get() = followValues.keys.toList()
    }
}

/** A change to the user's progress: the new [progressValues] of their content. */
sealed class ProgressChange {
    abstract val references: List<Content.Reference<*>>

    data class Updated(val progressValues: Map<Content.Reference<*>, ProgressCompleteState>) : ProgressChange() {
        override val references: List<Content.Reference<*>> get() = progressValues.keys.toList()
    }
}

/** The model class and id a reference names; null where it names no class. */
fun ContentReference<*>.toReference(): Pair<Class<*>, String>? =
    (this as? ContentReference.Typed<*>)?.let { it.contentType to it.id }
