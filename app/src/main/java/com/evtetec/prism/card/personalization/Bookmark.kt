package com.evtetec.prism.card.personalization

/** Whether the user keeps a content item among their bookmarks. */
data class Bookmark(val isBookmarked: Boolean)
