package com.evtetec.component.personalization.repository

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
}
