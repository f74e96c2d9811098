package com.evtetec.prism.cards.compose

import androidx.compose.runtime.Composable
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

/** The Compose binders of the card registry: each lays out the components of one detail class. */
object ComponentBinders {
    interface ComponentBinder<D : ComponentDetail> {
        @Composable
        fun Bind(componentData: ComponentData<D>)
    }
}

/** A card's binder, under the name the card binders use. */
typealias ComponentBinder2<D> = ComponentBinders.ComponentBinder<D>

/** Card binders that lay out a card in Compose. */
object CardBinder {
    interface ComposeBinder<D : ComponentDetail> : ComponentBinders.ComponentBinder<D>
}
