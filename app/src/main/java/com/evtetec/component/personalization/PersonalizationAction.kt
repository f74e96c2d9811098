package com.evtetec.component.personalization

import com.evtetec.model.core.ContentReference
import com.evtetec.prism.card.personalization.BookmarkPersonalization
import com.evtetec.prism.card.personalization.DownloadPersonalization
import com.evtetec.prism.card.personalization.FollowPersonalization
import com.evtetec.prism.card.personalization.HideProgressPersonalization
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.ProgressCompletePersonalization

/**
 * A change of the user's state of some content on a page's cards: the content it concerns and the
 * card state ([key]) it changes on every card that shows that content.
 */
sealed class PersonalizationAction {
    abstract val contentReference: ContentReference.Typed<*>
    abstract val key: Personalization.Key<*>

    data class Bookmark(override val contentReference: ContentReference.Typed<*>) : PersonalizationAction() {
        override val key get() = BookmarkPersonalization
    }

    data class Follow(override val contentReference: ContentReference.Typed<*>) : PersonalizationAction() {
        override val key get() = FollowPersonalization
    }

    data class Progress(override val contentReference: ContentReference.Typed<*>) : PersonalizationAction() {
        override val key get() = ProgressCompletePersonalization
    }

    data class HideProgress(override val contentReference: ContentReference.Typed<*>) : PersonalizationAction() {
        override val key get() = HideProgressPersonalization
    }

    /** A download's queueing, progress, completion or deletion, wherever it was started. */
    data class Download(override val contentReference: ContentReference.Typed<*>) : PersonalizationAction() {
        override val key get() = DownloadPersonalization
    }

    /** The state of a download the page started. */
    data class ActiveDownload(override val contentReference: ContentReference.Typed<*>) : PersonalizationAction() {
        override val key get() = DownloadPersonalization
    }
}
