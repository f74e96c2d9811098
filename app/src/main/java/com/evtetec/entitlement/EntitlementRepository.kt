package com.evtetec.entitlement

import io.reactivex.Observable

/** Whether the user's personal features (list, downloads) are withheld: true while they are. */
interface EntitlementRepository<T : Entitlement> {
    fun entitlementState(): Observable<Boolean>
}

/** The app withholds no personal feature: the user's list and downloads are open to everyone. */
class OpenEntitlementRepository : EntitlementRepository<Entitlement> {
    override fun entitlementState(): Observable<Boolean> = Observable.just(false)
}
