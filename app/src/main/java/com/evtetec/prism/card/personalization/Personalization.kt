package com.evtetec.prism.card.personalization

/** The user's own state of a card (following, ...), by key. */
sealed class Personalization {
    interface Key<T>

    sealed class Value<out T> {
        data class Present<out T>(val value: T) : Value<T>()

        object Absent : Value<Nothing>()
    }
}

/** Whether the user follows a card's tag. */
data class FollowState(val isFollowed: Boolean)

object FollowKey : Personalization.Key<FollowState>

/** Where the download of a card's content stands. */
object DownloadPersonalization : Personalization.Key<com.evtetec.model.core.DownloadState>
