package com.evtetec.prinotia.viewmodel

import com.evtetec.prinotia.view.PrinoTiaIntent

/**
 * Passes when there is configuration to apply or the intent itself asks for a refresh.
 */
class RefreshConfigurationPredicate(private val intent: PrinoTiaIntent.RefreshConfigurationIntent) : (Map<String, Any>) -> Boolean {
    /**
     * missingItemsOnly is consulted only when the configuration map is empty.
     */
    override fun invoke(configuration: Map<String, Any>) =
            configuration.isNotEmpty() || intent.missingItemsOnly
}
