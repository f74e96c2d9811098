/*
 * Passes each scroll progress value unchanged to the view.
 */
package com.evtetec.prinotia.view.compose

internal class ScrollProgressHandler(private val view: PrinoTiaComposeView) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        view.onScrollProgress(progress)
    }
}
