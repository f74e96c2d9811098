package com.evtetec.prinotia.view

import com.evtetec.prism.cards.compose.ComponentActionHandler

/** The intent a screen gives a card action in place of the feed's own, or null to leave it to the feed. */
fun interface PrinoTiaViewCallbacks {
    fun intentFor(action: ComponentActionHandler.Action): PrinoTiaIntent?
}
