package com.evtetec.prinotia.viewmodel

/** Which of the feed's option menus is open: none, the filter, the sort or the view menu. */
sealed class OptionMenuState {
    data object Hidden : OptionMenuState()

    data object Filter : OptionMenuState()

    data object Sort : OptionMenuState()

    data object View : OptionMenuState()
}
