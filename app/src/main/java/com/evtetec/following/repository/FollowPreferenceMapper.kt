package com.evtetec.following.repository

import com.evtetec.api.unison.raw.preference.Preference
import com.evtetec.following.model.Follow

/** A follow as the follow API keeps it: a preference of the follow's id and type name. */
object FollowPreferenceMapper {
    fun toPreference(follow: Follow): Preference = Preference(follow.id, follow.type.stringValue)

    /** An unknown type name reads as [Follow.Type.UNKNOWN]. */
    fun toFollow(preference: Preference): Follow =
        Follow(preference.id, Follow.Type.entries.firstOrNull { it.stringValue == preference.type } ?: Follow.Type.UNKNOWN)
}
