package com.evtetec.prism.card

import androidx.compose.runtime.Immutable
import com.evtetec.model.core.ComponentImage
import com.evtetec.prism.card.personalization.Personalization

/**
 * One component of a feed as the lists render it: its [detail] and the role it plays in the feed.
 * A feed is a list of these; nodes, flows and groups hold more of them.
 */
@Immutable
sealed class ComponentData<out D : ComponentDetail> {
    abstract val detail: D

    fun detail(): D = detail

    val id: String get() = detail.id

    /** The detail, under the names the binders read it by. */
    val item: D get() = detail
    val component: D get() = detail
    val data: D get() = detail

    /** The user's own state of this component (following, ...). */
    open val personalizations: Map<Personalization.Key<*>, Personalization.Value<*>> get() = emptyMap()

    /** This component with [personalizations] resolved. */
    fun withPersonalization(personalizations: Map<Personalization.Key<*>, Personalization.Value<*>>): ComponentData<D> =
        Personalized(if (this is Personalized) source else this, personalizations)

    /** A component with the user's own state resolved. */
    data class Personalized<out D : ComponentDetail>(
        val source: ComponentData<D>,
        override val personalizations: Map<Personalization.Key<*>, Personalization.Value<*>>,
    ) : ComponentData<D>() {
        override val detail: D get() = source.detail
    }

    /** A standard component (node, flow, title, body, ...). */
    data class Standard<out D : ComponentDetail>(override val detail: D) : ComponentData<D>()

    /** A card, or a group of cards. */
    data class Card<out D : ComponentDetail>(override val detail: D) : ComponentData<D>()

    /** A component the app's own card mapping made from a server card. */
    data class Entry<out D : ComponentDetail>(override val detail: D) : ComponentData<D>()

    /** A component the generic mapping made from a server component. */
    data class Detail<out D : ComponentDetail>(override val detail: D) : ComponentData<D>()

    /** A section whose cards are being loaded. */
    data class Placeholder<out D : ComponentDetail>(override val detail: D) : ComponentData<D>()

    /** A component built in one step from its detail (a carousel). */
    data class Builder<out D : ComponentDetail>(override val detail: D) : ComponentData<D>()

    /**
     * A section that loads its cards from the reference in its detail ([content]) when it is
     * shown, under its [header] and [footer].
     */
    data class PlaceholderComponentData<out D : ComponentDetail>(
        val content: D,
        val header: ComponentImage? = null,
        val footer: ComponentImage? = null,
    ) : ComponentData<D>() {
        override val detail: D get() = content
    }
}

typealias PlaceholderComponentData<D> = ComponentData.PlaceholderComponentData<D>
