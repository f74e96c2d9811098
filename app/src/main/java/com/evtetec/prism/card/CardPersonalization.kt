package com.evtetec.prism.card

import android.net.Uri
import com.evtetec.model.core.DownloadState
import com.evtetec.prism.card.personalization.Personalization

/** The user's state of this card under [key]; absent where the card has none. */
fun <T> ComponentData<out ComponentDetail>.personalizationState(key: Personalization.Key<T>): Personalization.Value<T> =
    CardDataHelper.personalization(this, key) ?: Personalization.Value.Absent

/** The download state a card's personalization holds; null where it has none. */
fun Personalization.Value<DownloadState>.downloadState(): DownloadState? = (this as? Personalization.Value.Present)?.value

/** The action of a card's overflow icon: open its overflow menu. */
fun overflowMenuAction(): Uri = Uri.parse(OVERFLOW_MENU_ACTION)

private const val OVERFLOW_MENU_ACTION = "velmedex://overflowMenu"
