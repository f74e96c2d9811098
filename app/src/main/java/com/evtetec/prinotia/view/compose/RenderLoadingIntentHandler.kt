/*
 * Forwards every intent it receives, unchanged, to the view's sendIntent.
 */
package com.evtetec.prinotia.view.compose

import com.evtetec.prinotia.view.PrinoTiaIntent

internal class RenderLoadingIntentHandler(
    private val view: PrinoTiaComposeView
) : (PrinoTiaIntent) -> Unit {
    override fun invoke(intent: PrinoTiaIntent) {
        view.sendIntent(intent)
    }
}
