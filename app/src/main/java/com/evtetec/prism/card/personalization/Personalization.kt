package com.evtetec.prism.card.personalization

/** The user's own state of a card (following, ...), by key. */
sealed class Personalization {
    interface Key<T>

    sealed class Value<out T> {
        data class Present<out T>(val value: T) : Value<T>()

        object Absent : Value<Nothing>()
    }

    /** A personalization's state as a screen shows it: being changed, or its value. */
    sealed class State<out T> {
        object Loading : State<Nothing>()

        data class Value<out T>(val value: T) : State<T>()
    }
}

/** Whether the user follows a card's tag. */
data class FollowState(val isFollowed: Boolean)

object FollowKey : Personalization.Key<FollowState>
