/*
 * Offers a handler that takes the entitlement id set and the identity state for a profile; calling
 * it has no effect.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.identity.core.IdentityState
import com.evtetec.identity.oneid.OneIdProfile

internal object AuthorizationChangeHandler {
    fun handleAuthorizationChange(
            entitlementIds: Set<*>,
            identityState: IdentityState<OneIdProfile>
    ) {
        // Both values are ignored
    }
}
