package com.evtetec.prinotia.data

/** What happened to the feed's data. */
sealed class DataEvent {
    data object Loaded : DataEvent()
}

/** What the user did with the display options menu. */
sealed class DisplayOptionEvent {
    data object OpenMenu : DisplayOptionEvent()

    data object Selected : DisplayOptionEvent()

    data object Dismissed : DisplayOptionEvent()
}
