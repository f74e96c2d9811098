package com.evtetec.prism.card

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import com.evtetec.prism.cards.compose.ChildComponent
import com.evtetec.prism.cards.compose.ComponentBinders.ComponentBinder
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList

/** Which binder renders which component. */
object ComponentCatalog {
    /** How a card with media lays out its player. */
    enum class PlayerLayout { STACKED, INLINE }

    /**
     * Binders by the detail class of the component they render ([ComponentDetail.detailClass]);
     * a binder registered for a player layout wins over the plain one in that layout.
     */
    class ComponentRegistry {
        private val binders = mutableMapOf<Class<*>, ComponentBinder<*>>()
        private val layoutBinders = mutableMapOf<Pair<Class<*>, PlayerLayout>, ComponentBinder<*>>()

        fun register(detailClass: Class<out ComponentDetail>, binder: ComponentBinder<*>) {
            binders[detailClass] = binder
        }

        fun registerForLayout(detailClass: Class<out ComponentDetail>, layout: PlayerLayout, binder: ComponentBinder<*>) {
            layoutBinders[detailClass to layout] = binder
        }

        /** The binder of [detail]'s class (or of the nearest registered superclass); null for none. */
        @Suppress("UNCHECKED_CAST")
        fun binderFor(detail: ComponentDetail, layout: PlayerLayout? = null): ComponentBinder<ComponentDetail>? {
            var type: Class<*>? = detail.detailClass()
            while (type != null) {
                val binder = layout?.let { layoutBinders[type to it] } ?: binders[type]
                if (binder != null) return binder as ComponentBinder<ComponentDetail>
                type = type.superclass
            }
            return null
        }

        /** Lays out [componentData] with its binder; false (and nothing laid out) when none is registered. */
        @Composable
        fun Render(componentData: ComponentData<out ComponentDetail>, layout: PlayerLayout? = null): Boolean {
            val binder = binderFor(componentData.detail, layout) ?: return false
            @Suppress("UNCHECKED_CAST")
            binder.Bind(componentData as ComponentData<ComponentDetail>, childrenOf(componentData.detail))
            return true
        }

        /** The children of a list node that have a binder, each with it; none for other components. */
        @Suppress("UNCHECKED_CAST")
        fun childrenOf(detail: ComponentDetail): ImmutableList<ChildComponent<ComponentDetail>> {
            val components = (detail as? ComponentDetail.Standard.ListNode)?.components ?: return persistentListOf()
            return components.mapNotNull { child ->
                binderFor(child.detail)?.let { ChildComponent.SimpleChildComponent(it, child as ComponentData<ComponentDetail>) }
            }.toImmutableList()
        }
    }
}

/** The registry the feed's lists render their components with; an empty one where none is given. */
val LocalComponentRegistry = staticCompositionLocalOf { ComponentCatalog.ComponentRegistry() }
