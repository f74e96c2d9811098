package com.evtetec.component.personalization.repository

import io.reactivex.Completable

import com.evtetec.model.core.ContentReference

import com.evtetec.extension.rx.asMaybe
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.BookmarkPersonalization
import com.evtetec.prism.card.personalization.BookmarkState
import com.evtetec.prism.card.personalization.Personalization.State
import com.evtetec.prism.card.personalization.Personalization.State.Loaded
import com.evtetec.throwable.maybeError
import io.reactivex.Maybe

/** Adds a card's content to the user's list, or removes it from there. */
class BookmarkPersonalizationActions(private val personalizationRepository: BookmarkPersonalizationRepository) {
    /**
     * Turns the card's bookmark over: a bookmarked card is removed, any other added. The new state
     * comes once the repository has done it; a card without bookmark personalization is an error.
     */
    fun updateBookmark(componentData: ComponentData<*>): Maybe<State<BookmarkState>> {
        val state = CardDataHelper.personalizationState(componentData, BookmarkPersonalization)
            ?: return maybeError("Cannot update the bookmark of $componentData")
        val isBookmarked = (state as? Loaded)?.value?.isBookmarked == true
        val reference = CardDataHelper.contentReferenceOf(componentData)
        val action =
            if (isBookmarked) personalizationRepository.removeBookmark(componentData) else personalizationRepository.addBookmark(componentData)
        return action.asMaybe<State<BookmarkState>>(Loaded(BookmarkState(reference, !isBookmarked)))
    }

    /** Keeps the content of [componentData] in the user's list; one kept already stays as it is. */
    fun markBookmarkAction(componentData: ComponentData<*>): Maybe<State<BookmarkState>> {
        val state = CardDataHelper.personalizationState(componentData, BookmarkPersonalization)
            ?: return maybeError("Cannot mark the bookmark of $componentData")
        if ((state as? Loaded)?.value?.isBookmarked == true) return Maybe.empty()
        return personalizationRepository.addBookmark(componentData)
            .asMaybe<State<BookmarkState>>(Loaded(BookmarkState(CardDataHelper.contentReferenceOf(componentData), true)))
    }

    fun addBookmarkForContent(contentReference: ContentReference.Typed<*>): Completable =
        personalizationRepository.bookmarkReference(contentReference)

    fun removeBookmarkForContent(contentReference: ContentReference.Typed<*>): Completable =
        personalizationRepository.removeReference(contentReference)
}
