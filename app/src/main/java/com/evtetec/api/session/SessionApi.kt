package com.evtetec.api.session

import com.evtetec.api.session.data.DtciSessionCreateBody
import com.evtetec.api.session.data.DtciSessionRegisterBody
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/** The session API: a token for an account, renewed with the purchases it holds. */
interface SessionApi {
    @POST
    fun refresh(@Url url: String, @Body body: DtciSessionCreateBody): Single<SessionResponse>

    @POST
    fun register(@Url url: String, @Body body: DtciSessionRegisterBody): Single<SessionResponse>
}

/** Moves what a device token held to the signed-in account's token. */
interface MigrateApi {
    @POST
    fun migrate(@Url url: String, @Header("Authorization") authorization: String, @Query("token") oldToken: String): Completable
}

class SessionResponse(private val token: String) {
    fun token(): String = token
}
