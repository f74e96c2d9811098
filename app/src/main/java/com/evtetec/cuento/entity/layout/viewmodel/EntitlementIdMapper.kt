/*
 * Reads the id of one entitlement; EntitlementIdsMapper applies it to whole sets.
 */
package com.evtetec.cuento.entity.layout.viewmodel

import com.evtetec.entitlement.Entitlement

internal object EntitlementIdMapper {
    operator fun invoke(entitlement: Entitlement) = entitlement.id
}
