/*
 * Wraps each ComponentUpdate in a new ComponentUpdateAction, as a stateless singleton usable
 * wherever a mapping function is expected.
 */
package com.evtetec.prinotia.viewmodel

import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdate

internal object ComponentUpdatedFactory : (ComponentUpdate) -> PrinoTiaAction.ComponentUpdateAction {
    override fun invoke(componentUpdate: ComponentUpdate) =
        PrinoTiaAction.ComponentUpdateAction(componentUpdate)
}
