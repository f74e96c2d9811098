/*
 * Gives the extended player its cast background by drawing CastBackgroundGradient through a
 * renderContent entry point.
 */
package com.evtetec.velmedex.extendedplayer.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.evtetec.media.ui.buildingblocks.viewstate.ViewState
import com.evtetec.media.ui.feature.chromecast.composables.CastBackgroundGradient

/**
 * Passes the view state and modifier unchanged to CastBackgroundGradient.
 */
internal object ExtendedPlayerCastBackground {
    @Composable
    fun renderContent(state: ViewState, mod: Modifier) {
        CastBackgroundGradient(state, mod)
    }
}
