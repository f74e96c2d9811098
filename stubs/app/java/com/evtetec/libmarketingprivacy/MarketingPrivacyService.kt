// Stand-in for the privacy-consent SDK (com.evtetec.libmarketingprivacy, not served by any registry):
// it keeps the user's choice in memory for the process. No choice means no consent; the choice is made
// on MarketingPrivacyActivity.
package com.evtetec.libmarketingprivacy

import consent.ConsentStatus
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class MarketingPrivacyService {
    fun fetchConsentStatus(): Single<ConsentStatus> = consentStatus()

    fun consentStatus(): Single<ConsentStatus> = STATUS.firstOrError()

    fun consentStatusUpdates(): Observable<ConsentStatus> = STATUS.hide()

    internal companion object {
        val STATUS: BehaviorSubject<ConsentStatus> = BehaviorSubject.createDefault(ConsentStatus.NOT_ASKED)
    }
}
