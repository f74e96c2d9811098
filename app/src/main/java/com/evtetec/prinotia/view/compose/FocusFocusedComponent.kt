package com.evtetec.prinotia.view.compose

import com.evtetec.prinotia.view.PrinoTiaIntent
import cards.compose.lists.ListScrollState

/**
 * Must run in a coroutine; if the scroll is cancelled, no focus intent is sent.
 */
internal suspend fun focusFocusedComponent(
    view: PrinoTiaComposeView,
    state: ListScrollState,
    focusedComponentIndex: Int
) {
    state.scroller.scrollToItem(index = focusedComponentIndex)
    // report the focus only after the list has finished scrolling
    view.sendIntent(PrinoTiaIntent.ComponentFocused)
}
