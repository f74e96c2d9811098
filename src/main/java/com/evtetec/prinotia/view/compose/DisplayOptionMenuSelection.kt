/*
 * Maps a display-option card action to an intent: picking the type already configured gives
 * DisplayOptionUnchanged, and any other pick sends component telemetry and then gives
 * DisplayOptionSelected.
 */
package com.evtetec.prinotia.view.compose

import com.evtetec.prinotia.displayOptions.DisplayOptionComponentDetail
import com.evtetec.prinotia.telemetry.ComponentTelemetry
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.viewmodel.FeedConfiguration
import com.evtetec.prism.card.CardAction

internal class DisplayOptionMenuSelection(
    private val configuration: FeedConfiguration,
    private val view: PrinoTiaComposeView
) : (CardAction) -> PrinoTiaIntent {
    override fun invoke(it: CardAction): PrinoTiaIntent {
        val detail = it.componentData().detail() as? DisplayOptionComponentDetail
        // The two sides also compare equal when both are null, for example with no configured
        // option and a detail that is not a DisplayOptionComponentDetail.
        val desiredOpenProfilePickerPage = configuration.displayOption()?.type() == detail?.type()
        return when {
            desiredOpenProfilePickerPage -> PrinoTiaIntent.DisplayOptionUnchanged
            else -> {
                view.getCourier().send(ComponentTelemetry(it.componentData()))
                PrinoTiaIntent.DisplayOptionSelected(it)
            }
        }
    }
}
