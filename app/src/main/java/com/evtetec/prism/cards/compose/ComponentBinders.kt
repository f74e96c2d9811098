package com.evtetec.prism.cards.compose

import androidx.compose.runtime.Composable
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/** The Compose binders of the card registry: each lays out the components of one detail class. */
object ComponentBinders {
    interface ComponentBinder<D : ComponentDetail> {
        /** Lays out [componentData]; a binder of a parent lays out its [ChildComponent]s in the other one. */
        @Composable
        fun Bind(componentData: ComponentData<D>): Unit = Bind(componentData, persistentListOf())

        /** Lays out [componentData] with the [children] the registry has binders for. */
        @Composable
        fun Bind(componentData: ComponentData<D>, children: ImmutableList<ChildComponent<ComponentDetail>>): Unit = Bind(componentData)
    }
}

/** A card's binder, under the name the card binders use. */
typealias ComponentBinder2<D> = ComponentBinders.ComponentBinder<D>

/** Card binders that lay out a card in Compose. */
object CardBinder {
    interface ComposeBinder<D : ComponentDetail> : ComponentBinders.ComponentBinder<D>
}

/** A child of a parent component with the binder that lays it out (and its own children, where it has some). */
sealed class ChildComponent<D : ComponentDetail> {
    class SimpleChildComponent<D : ComponentDetail>(
        private val binder: ComponentBinders.ComponentBinder<D>,
        private val componentData: ComponentData<D>,
    ) : ChildComponent<D>() {
        fun binder() = binder
        fun componentData() = componentData
    }

    class ParameterizedChildComponent<D : ComponentDetail>(
        private val binder: ComponentBinders.ComponentBinder<D>,
        private val componentData: ComponentData<D>,
        private val children: ImmutableList<ChildComponent<ComponentDetail>>,
    ) : ChildComponent<D>() {
        fun binder() = binder
        fun componentData() = componentData
        fun children() = children
    }
}
