package app.identity

import com.evtetec.identity.core.IdentityState
import com.evtetec.identity.oneid.OneIdConsentToken
import consent.ConsentEntry
import io.reactivex.Observable
import io.reactivex.Single
import oneid.OneIdRepository

/**
 * Emits a [ConsentEntry] for the current OneID state.
 *
 * If the profile is logged in, this fetches a consent token and maps it into [ConsentEntry]; otherwise the
 * profile's id is used. Only distinct entries are emitted.
 */
fun observeDeviceId(
    oneIdRepository: OneIdRepository,
): Observable<ConsentEntry> =
    oneIdRepository.state()
        .distinctUntilChanged()
        .switchMapSingle { state -> resolveDeviceId(oneIdRepository, state) }
        .distinctUntilChanged()

/**
 * Resolves the consent entry for the given identity state, fetching a consent token when the profile is logged in.
 */
private fun resolveDeviceId(oneIdRepository: OneIdRepository, oneIdState: IdentityState): Single<ConsentEntry> {
    // A failed consentToken() Single errors the switchMapSingle chain, which ends the
    // observeDeviceId stream.
    return if (oneIdState.e().f()) {
        oneIdRepository.consentToken().map { it.toConsentEntry() }
    } else {
        // logged out: there is no consent token, so the profile's id is used
        Single.just(ConsentEntry(oneIdState.e().h(), "DeviceId", null))
    }
}

/**
 * Named arguments keep the three token parts mapped to the right fields even if ConsentEntry's
 * parameter order changes.
 */
private fun OneIdConsentToken.toConsentEntry(): ConsentEntry {
    return ConsentEntry(
        deviceId = a(),
        audienceId = b(),
        jwtToken = c()
    )
}
