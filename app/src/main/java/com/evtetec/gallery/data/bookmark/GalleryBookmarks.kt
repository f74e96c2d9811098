/*
 * Keeps the ids of saved galleries as one string set in SharedPreferences. Each call reads the set
 * again, so no copy is held between calls.
 */
package com.evtetec.gallery.data.bookmark

import android.content.SharedPreferences

/** The galleries the user saved, by id, kept in preferences. */
class GalleryBookmarks(private val preferences: SharedPreferences) {
    fun isBookmarked(galleryId: String) = galleryId in saved()

    fun set(galleryId: String, bookmarked: Boolean) {
        // Builds a new set instead of changing the one preferences returned. Adding an id that is
        // already saved, or removing one that is absent, writes an unchanged set, and apply()
        // writes it asynchronously.
        val ids = if (bookmarked) saved() + galleryId else saved() - galleryId
        preferences.edit().putStringSet(KEY, ids).apply()
    }

    private fun saved(): Set<String> = preferences.getStringSet(KEY, emptySet()).orEmpty()

    private companion object {
        const val KEY = "com.evtetec.gallery.bookmarks"
    }
}
