package com.evtetec.identity.token

import com.evtetec.identity.oneid.OneIdRepository
import io.reactivex.Observable

/** The sign-in's id token as the session token; it fails while nobody is signed in. */
class OneIdTokenRepository(private val oneIdRepository: OneIdRepository) : TokenRepository {
    override fun tokenChanges(): Observable<String> = oneIdRepository.idToken().toObservable()
}
