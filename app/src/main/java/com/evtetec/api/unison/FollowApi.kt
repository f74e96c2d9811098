/*
 * Retrofit declarations of the follow endpoints: reading followings, posting new ones and deleting
 * by type, each at a full URL passed through @Url.
 */
package com.evtetec.api.unison

import com.evtetec.api.unison.raw.preference.Followings
import com.evtetec.api.unison.raw.preference.Preference
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** The user's follows at the follow API; each call takes its endpoint's URL. */
interface FollowApi {
    @GET
    fun getFollowings(@Url url: String): Single<Followings>

    /**
     * The list is serialized as the JSON request body; the Completable carries no response body.
     */
    @POST
    fun addPreferences(@Url url: String, @Body preferences: List<Preference>): Completable

    /**
     * The type goes as a query parameter on the given URL.
     */
    @DELETE
    fun deleteFollow(@Url url: String, @Query("type") type: String): Completable
}
