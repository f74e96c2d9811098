/*
 * Names the card actions a user can ask for and where each one stands. Every request fixes, at
 * construction, the personalization key its card keeps the result under. The ten requests fall
 * into five groups: three download requests share the download key, two bookmark requests share
 * the bookmark key, two follow requests share the follow key, two progress requests share the
 * progress-complete key, and one request hides progress.
 */
package com.evtetec.component.personalization

import com.evtetec.model.core.ContentReference
import com.evtetec.prism.card.personalization.BookmarkPersonalization
import com.evtetec.prism.card.personalization.DownloadPersonalization
import com.evtetec.prism.card.personalization.FollowPersonalization
import com.evtetec.prism.card.personalization.HideProgressPersonalization
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.ProgressCompletePersonalization

/** A change the user asked for on the content of [reference], kept by its card under [key]. */
sealed class PersonalizationRequest(val key: Personalization.Key<*>) {
    /**
     * Typed, so whoever handles the request can read both the content id and its model class from
     * it.
     */
    abstract val reference: ContentReference.Typed<*>

    data class Download(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(DownloadPersonalization)

    data class CancelDownload(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(DownloadPersonalization)

    data class DeleteDownload(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(DownloadPersonalization)

    /**
     * Shares the bookmark key with MarkBookmark, so both write to the same card state.
     */
    data class UpdateBookmark(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(BookmarkPersonalization)

    data class MarkBookmark(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(BookmarkPersonalization)

    /**
     * AddFollow and RemoveFollow both write to the follow key, so the last one answered decides
     * the card's follow state.
     */
    data class AddFollow(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(FollowPersonalization)

    data class RemoveFollow(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(FollowPersonalization)

    data class MarkProgressCompleted(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(ProgressCompletePersonalization)

    data class RemoveProgress(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(ProgressCompletePersonalization)

    data class HideProgress(override val reference: ContentReference.Typed<*>) : PersonalizationRequest(HideProgressPersonalization)
}

/** Where a [PersonalizationRequest] stands: sent and unanswered, or done. */
sealed class PersonalizationResult {
    /**
     * Singletons, so a result carries no data and is compared by identity.
     */
    object Loading : PersonalizationResult()

    object Success : PersonalizationResult()
}
