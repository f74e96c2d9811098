package com.evtetec.identity.token

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/** The session token of the app's API. */
interface TokenRepository {
    fun token(): Single<String>
    fun tokenChanges(): Observable<String>
    fun events(): Observable<TokenEvent>
    fun clear(): Completable
}

sealed class TokenEvent {
    data object MigrationFailed : TokenEvent()
}

/** Whether what the token [oldToken] held moves to the token of a new sign-in. */
fun interface TokenMigrationPredicate {
    fun shouldMigrate(oldToken: String): Boolean
}
