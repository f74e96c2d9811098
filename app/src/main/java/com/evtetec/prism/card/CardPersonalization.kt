package com.evtetec.prism.card

import com.evtetec.model.core.ContentReference
import com.evtetec.prism.card.personalization.Personalization

/** The content this card shows; null for a component that shows none. */
val ComponentData<*>.contentReference: ContentReference<*>?
    get() = CardDataHelper.contentReferenceOf(this) as? ContentReference<*>

/** The card's state under [key]; [Personalization.State.Empty] where none is known. */
fun <T> getPersonalization(componentData: ComponentData<*>, key: Personalization.Key<T>): Personalization.State<T> =
    CardDataHelper.personalizationState(componentData, key) ?: Personalization.State.Empty()

/** This card has a link to share. */
val ComponentData<*>.isShareable: Boolean
    get() = (detail as? ComponentDetail.Content2.Regular)?.tapAction?.scheme?.startsWith("http") == true
