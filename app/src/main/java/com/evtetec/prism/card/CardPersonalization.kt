package com.evtetec.prism.card

import android.net.Uri
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.DownloadState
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

/** The card's state under [key], as the card binders read it. */
fun <T> ComponentData<*>.personalizationState(key: Personalization.Key<T>): Personalization.State<T> = getPersonalization(this, key)

/** The download state a card's personalization holds; null where none is loaded. */
fun Personalization.State<DownloadState>.downloadState(): DownloadState? = (this as? Personalization.State.Loaded)?.value

/** The action of a card's overflow icon: open its overflow menu. */
fun overflowMenuAction(): Uri = Uri.parse(OVERFLOW_MENU_ACTION)

private const val OVERFLOW_MENU_ACTION = "velmedex://overflowMenu"
