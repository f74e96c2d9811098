package com.evtetec.prism.card

import com.evtetec.prism.card.personalization.Personalization

/** Reads a card's data. */
object CardDataHelper {
    fun <T> personalization(componentData: ComponentData<out ComponentDetail>, key: Personalization.Key<T>): Personalization.Value<T>? {
        @Suppress("UNCHECKED_CAST")
        return componentData.personalizations[key] as Personalization.Value<T>?
    }
}
