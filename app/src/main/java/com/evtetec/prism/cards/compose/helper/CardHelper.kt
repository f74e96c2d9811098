package com.evtetec.prism.cards.compose.helper

import androidx.compose.runtime.Composable
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

/** Draws a card of a list with [render]. */
class CardHelper(private val render: @Composable (ComponentData<out ComponentDetail>) -> Unit) {
    @Composable
    fun Render(component: ComponentData<out ComponentDetail>) = render(component)
}
