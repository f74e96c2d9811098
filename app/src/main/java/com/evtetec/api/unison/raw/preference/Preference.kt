package com.evtetec.api.unison.raw.preference

/** One saved preference of the user: the [id] of a content item and its [type] name. */
data class Preference(val id: String, val type: String)

/** The preferences API's answer: the user's saved preferences. */
data class Preferences(val preferences: List<Preference>?)

/** The follow API's answer: the user's follows, as preferences. */
class Followings(private val preferences: List<Preference>?) {
    fun preferences(): List<Preference>? = preferences
}
