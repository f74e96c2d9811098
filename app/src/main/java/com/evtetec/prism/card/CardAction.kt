package com.evtetec.prism.card

import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentReference2

/**
 * An action a card offers or a user took on a card. A detail that opens a content item is itself
 * an action on its [content]; a tap, an overflow choice or a button is a [Click] with the action's
 * URL and the card it was taken on.
 */
interface CardAction {
    val content: ContentReference<*>? get() = null

    /** The content the action is on; none where the action names no content. */
    fun contentReference(): ContentReference<*> = content ?: ContentReference.Empty

    data class Click(val url: String, val componentData: ComponentData<out ComponentDetail>) : CardAction {
        fun componentData(): ComponentData<out ComponentDetail> = componentData
    }

    /** A tap on a card's part: the title of what was tapped and the link it opens. */
    data class ClickEvent(val title: String? = null, val url: android.net.Uri? = null)

    /** A tap of [event] on [componentData]. */
    data class Event(val event: ClickEvent, val componentData: ComponentData<out ComponentDetail>) : CardAction

    /** Follow ([follow] true) or unfollow the tag of [componentData]. */
    data class ToggleFollow(val componentData: ComponentData<out ComponentDetail>, val follow: Boolean) : CardAction

    companion object {
        operator fun invoke(url: String, componentData: ComponentData<out ComponentDetail>): Click =
            Click(url, componentData)

        operator fun invoke(event: ClickEvent, componentData: ComponentData<out ComponentDetail>): Event =
            Event(event, componentData)

        /** A tap on a link titled [title] that opens [url]. */
        fun Link(title: String, url: android.net.Uri): ClickEvent = ClickEvent(title, url)
    }
}

/** A detail that is an action on the content it references. */
interface CardAction2 {
    val content: ContentReference2<*>
}
