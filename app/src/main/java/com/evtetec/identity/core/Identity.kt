package com.evtetec.identity.core

import io.reactivex.Observable
import io.reactivex.Single

/** Sign-in: the current state and each change, and the operations that change it. */
interface IdentityRepository<R, P> {
    fun state(): Observable<IdentityState<P>>
    fun login(requestType: R): Single<IdentityResult<P>>
    fun logout(): Single<IdentityResult<P>>
    fun register(requestType: R): Single<IdentityResult<P>>
    fun update(requestType: R): Single<IdentityResult<P>>
}

/** A profile and the event that brought it. */
data class IdentityState<P>(val profile: P, val event: IdentityEvent) {
    fun profile(): P = profile
}

enum class IdentityEvent { INITIALIZED, LOGIN, LOGOUT, ACCOUNT_CREATED, ACCOUNT_UPDATED }

enum class FailureReason { INVALID_STATE, USER_CANCELLED, UNKNOWN }

sealed class IdentityResult<P> {
    data class Success<P>(val state: IdentityState<P>) : IdentityResult<P>()
    data class LogoutSuccess<P>(val state: IdentityState<P>) : IdentityResult<P>()
    data class Failure<P>(val reason: FailureReason, val message: String, val throwable: Throwable?) : IdentityResult<P>()
}

/** The id this installation of the app goes by. */
interface DeviceInstallIdRepository {
    fun installId(): String
}
