package com.evtetec.prism.cards.ui.webview

/** What a card's web view reports. */
sealed class WebViewEvent {
    object Loaded : WebViewEvent()
    data class Failed(val url: String?) : WebViewEvent()
}

/** Tells a card's players what its web view does. */
fun interface WebViewController {
    /** A web view took over: the player [playerId] stops. */
    fun sendStop(playerId: String)
}
