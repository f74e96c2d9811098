/*
 * A single shared function object that returns its Boolean argument unchanged.
 */
package com.evtetec.prism.cards.compose.ui.video

internal object IdentityBoolean : (Boolean) -> Boolean {
    override operator fun invoke(it: Boolean): Boolean = it
}
