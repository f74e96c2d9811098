// Stand-in for the billing SDK's purchase store (com.evtetec.purchase, not served by any registry).
// PurchaseService, the one the app builds, answers unpaid: its purchase set is always empty. A test that
// needs a paid user implements PurchaseRepository itself, among the tests.
package com.evtetec.purchase

import com.evtetec.purchase.model.Purchase
import io.reactivex.Observable

interface PurchaseRepository {
    fun purchases(): Observable<Set<Purchase>>
    fun markRegistered(purchases: Set<Purchase>)
    fun reportRegistrationError(purchases: Set<Purchase>, error: Throwable)
}

class PurchaseService : PurchaseRepository {
    override fun purchases(): Observable<Set<Purchase>> = Observable.just(emptySet())

    /** Nothing was bought, so there is nothing to mark. */
    override fun markRegistered(purchases: Set<Purchase>) {
    }

    override fun reportRegistrationError(purchases: Set<Purchase>, error: Throwable) {
    }
}
