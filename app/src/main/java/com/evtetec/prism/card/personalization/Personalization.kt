package com.evtetec.prism.card.personalization

import com.evtetec.model.core.Content
import com.evtetec.model.core.DownloadState
import com.evtetec.model.core.ProgressCompleteState

/** The user's own state of a card (following, ...), by key. */
sealed class Personalization {
    interface Key<T>

    sealed class Value<out T> {
        data class Present<out T>(val value: T) : Value<T>()

        object Absent : Value<Nothing>()
    }

    /**
     * Where a card's personalization stands while the user changes it: none known ([Empty]), being
     * read ([Loading]), asked for and not yet answered ([Pending]), or [Loaded].
     */
    sealed class State<out T> : Value<T>() {
        class Empty<out T> : State<T>() {
            override fun equals(other: Any?) = other is Empty<*>
            override fun hashCode() = 1
            override fun toString() = "Empty"
        }

        class Loading<out T> : State<T>() {
            override fun equals(other: Any?) = other is Loading<*>
            override fun hashCode() = 2
            override fun toString() = "Loading"
        }

        class Pending<out T> : State<T>() {
            override fun equals(other: Any?) = other is Pending<*>
            override fun hashCode() = 3
            override fun toString() = "Pending"
        }

        data class Loaded<out T>(val value: T) : State<T>()
    }
}

/** Whether the user follows a card's tag. */
data class FollowState(val isFollowed: Boolean)

object FollowKey : Personalization.Key<FollowState>

/** The follow key under the name the personalization actions read it by. */
val FollowPersonalization: Personalization.Key<FollowState> = FollowKey

/** Whether the user keeps a card's content in their list. */
data class BookmarkState(val reference: Content.Reference<*>?, val isBookmarked: Boolean)

object BookmarkPersonalization : Personalization.Key<BookmarkState>

/** Whether the user finished a card's content. */
object ProgressCompletePersonalization : Personalization.Key<ProgressCompleteState>

/** The progress key under the name the overflow menu reads it by. */
val ProgressPersonalization: Personalization.Key<ProgressCompleteState> = ProgressCompletePersonalization

/** Whether a card's progress is hidden from the user's list. */
data class HideProgressState(val isHidden: Boolean)

object HideProgressPersonalization : Personalization.Key<HideProgressState>

/** Where the download of a card's content stands. */
object DownloadPersonalization : Personalization.Key<DownloadState>
