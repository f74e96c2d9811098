package com.evtetec.dtci.cuento.configuration.endpoint

import io.reactivex.Single

/** The URLs of the user's preferences (bookmarks), follows and follow recommendations. */
interface EndpointConfigurationRepository {
    fun getPreferencesUrl(): Single<String>

    fun addPreferencesUrl(): Single<String>

    fun removePreferenceUrl(id: String): Single<String>

    fun followingsUrl(): Single<String>

    fun addFollowUrl(): Single<String>

    fun removeFollowUrl(id: String): Single<String>

    fun getRecommendedUrl(): Single<String>
}
