package com.evtetec.dtci.cuento.core.media.service.shield

import com.evtetec.media.playbacksession.shield.service.model.ShieldResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The Shield endpoint: the stream of a protected item. */
interface ShieldApi {
    @GET
    fun fetchShield(@Url url: String): Single<ShieldResponse>
}

/** The Shield service of the app (the repository stays internal to this package). */
fun createShieldService(api: ShieldApi, connectivityService: com.evtetec.ConnectivityService): com.evtetec.media.playbacksession.shield.service.ShieldService =
    ShieldRepository(api, connectivityService)
