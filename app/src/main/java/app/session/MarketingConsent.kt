/*
 * Reads the consent status from the marketing privacy service and exposes its consent string as a
 * Maybe that completes empty when there is no usable string.
 */
package app.session

import com.evtetec.libmarketingprivacy.MarketingPrivacyService
import consent.ConsentStatus
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import reactive.SectionWrapper

internal fun observeMarketingConsent(marketingPrivacyService: MarketingPrivacyService): Maybe<String> =
    marketingPrivacyService.fetchConsentStatus().flatMapMaybe(::maybeForConsentStatus)

/**
 * Null, empty and whitespace-only strings all become Maybe.empty().
 */
internal fun maybeForConsentStatus(consentStatus: ConsentStatus): MaybeSource<String> =
    consentStatus.consentString?.takeIf { it.isNotBlank() }?.let(SectionWrapper::maybeOf) ?: Maybe.empty()
