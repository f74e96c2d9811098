package com.evtetec.pinwheel.data

/** What the user did to a card. */
sealed class CardEvent {
    data class Tap(val data: Any) : CardEvent()
}
