package com.evtetec.identity.token

import io.reactivex.Observable

/** The app session's token: each new token as it is stored. */
interface TokenRepository {
    fun tokenChanges(): Observable<String>
}
