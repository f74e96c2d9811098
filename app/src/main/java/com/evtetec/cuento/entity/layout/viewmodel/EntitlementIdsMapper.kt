/*
 * Maps entitlements to their distinct ids, so entitlements with ids a, a and b give {a, b}.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.entitlement.Entitlement

internal object EntitlementIdsMapper {
    operator fun invoke(entitlements: Set<Entitlement>) = entitlements
            .asSequence()
            .map(EntitlementIdMapper::invoke)
            .toSet()
}
