package com.evtetec.prism.card.personalization

/** The bookmark state, under the name the entity page's app bar and change mappers use. */
typealias Bookmark = BookmarkState
