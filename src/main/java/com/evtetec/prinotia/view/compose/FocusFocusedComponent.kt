package com.evtetec.prinotia.view.compose

import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prism.cards.compose.ui.lists.ListScrollState

/**
 * Must run in a coroutine; if the scroll is cancelled, no focus intent is sent.
 */
internal suspend fun focusFocusedComponent(
    view: PrinoTiaComposeView,
    state: ListScrollState,
    focusedComponentIndex: Int
) {
    state.scrollToItem(index = focusedComponentIndex)
    // report the focus only after the list has finished scrolling
    view.produceIntent(PrinoTiaIntent.ComponentFocused)
}
