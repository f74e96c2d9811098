package com.evtetec.api.unison

import com.evtetec.api.unison.raw.preference.Preference
import com.evtetec.api.unison.raw.preference.Preferences
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** The user's saved preferences (bookmarks) at the preferences API; each call takes its endpoint's URL. */
interface PreferenceApi {
    @GET
    fun getPreferences(@Url url: String): Single<Preferences>

    @POST
    fun addPreferences(@Url url: String, @Body preferences: List<Preference>): Completable

    @DELETE
    fun removePreference(@Url url: String, @Query("id") id: String): Completable
}
