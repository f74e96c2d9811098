/*
 * Wraps a configuration map unchanged in an UpdateComponentConfigurationContext action.
 */
package com.evtetec.prinotia.viewmodel

object ConfigurationUpdateMapper : (Map<String, Any>) -> PrinoTiaAction {
    override fun invoke(it: Map<String, Any>) =
            PrinoTiaAction.UpdateComponentConfigurationContext(it)
}
