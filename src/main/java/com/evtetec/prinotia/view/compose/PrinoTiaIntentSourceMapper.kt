/*
 * Maps every Reload event to Refresh(false), ignoring the event's contents.
 */
package com.evtetec.prinotia.view.compose

import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.view.IntentSourceEvents

internal object PrinoTiaIntentSourceMapper : (IntentSourceEvents.Reload) -> PrinoTiaIntent.Refresh {
    override fun invoke(it: IntentSourceEvents.Reload): PrinoTiaIntent.Refresh {
        return PrinoTiaIntent.Refresh(false)
    }
}
