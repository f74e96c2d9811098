package com.evtetec.prism.card

import com.evtetec.bookmark.mapper.DefaultBookmarkMapper
import com.evtetec.model.core.Content
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.InterestTagModel
import com.evtetec.prism.card.personalization.Personalization

/** Reads a card's data. */
object CardDataHelper {
    /** The key of a card's context that holds the id of the content it shows. */
    const val CONTENT_ID = "contentId"

    fun <T> personalization(componentData: ComponentData<out ComponentDetail>, key: Personalization.Key<T>): Personalization.Value<T>? {
        @Suppress("UNCHECKED_CAST")
        return componentData.personalizations[key] as Personalization.Value<T>?
    }

    /** The card's state under [key]; null where the card has none. */
    @Suppress("UNCHECKED_CAST")
    fun <T> personalizationState(componentData: ComponentData<*>, key: Personalization.Key<T>): Personalization.State<T>? =
        when (val value = componentData.personalizations[key]) {
            is Personalization.State<*> -> value as Personalization.State<T>
            is Personalization.Value.Present<*> -> Personalization.State.Loaded(value.value as T)
            Personalization.Value.Absent -> Personalization.State.Empty()
            null -> null
        }

    /** The content a card shows, by its content id and type; null for a component that shows none. */
    fun contentReferenceOf(componentData: ComponentData<*>): Content.Reference<*>? {
        val detail = componentData.detail as? ComponentDetail.Content2.Regular ?: return null
        val id = detail.context[CONTENT_ID] ?: return null
        // A tag is followed by its id; other content is kept under its preference type.
        if (detail.type == CardContentType.INTEREST_TAG) return ContentReference.Typed(InterestTagModel::class.java, id)
        return DefaultBookmarkMapper().referenceFromIdAndType()(id to detail.type.type)
    }

    /** The content a card shows as a typed reference (what the card handlers keep); null for none. */
    fun referenceOf(componentData: ComponentData<*>): ContentReference.Typed<*>? =
        contentReferenceOf(componentData) as? ContentReference.Typed<*>
}

/** The video a card plays: the content it names. */
fun ComponentData<*>.defaultVideoId(): String? = (detail as? ComponentDetail.Card.Enhanced)?.contentId

/** A value of the card's context under the keys of [path], joined with dots; null where it has none. */
fun ComponentData<*>.nestedString(vararg path: String): String? =
    (detail as? ComponentDetail.Card.Enhanced)?.context?.get(path.joinToString("."))
