/*
 * Builds the overflow-menu entries for a card component and emits them once as a Single. invoke
 * reads the first entitlement value, picks which entry factories apply, and calls each with the
 * component and its index as id. It then drops the factories that return null. Each factory checks
 * one aspect of the component (shareability, a content URI, or a bookmark, download or progress
 * personalization state). It returns an OverflowComponentDetail from the private create helpers,
 * or null when that entry should not appear. Content URIs come from the injected
 * ContentUriFactory.
 */
package com.evtetec.prinotia.overflow

import android.net.Uri
import com.evtetec.actions.CardActions
import com.evtetec.prinotia.PrinoTiaIcons
import com.evtetec.prinotia.PrinoTiaStrings
import com.evtetec.entitlement.EntitlementRepository
import com.evtetec.extensions.sequenceOfNotNull
import com.evtetec.model.core.DownloadState
import com.evtetec.model.core.toReference
import com.evtetec.navigation.ContentUriFactory
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.contentReference
import com.evtetec.prism.card.getPersonalization
import com.evtetec.prism.card.isShareable
import com.evtetec.prism.card.personalization.BookmarkPersonalization
import com.evtetec.prism.card.personalization.DownloadPersonalization
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.ProgressPersonalization
import io.reactivex.Single

class DefaultOverflowComponentDetailList(
    private val contentUriFactory: ContentUriFactory,
    private val entitlementRepository: EntitlementRepository<*>
) : OverflowComponentDetailList {

    /**
     * Only the first value of entitlementState is used. firstOrError turns an empty stream into an
     * error of the returned Single, and a later change in entitlement does not update a list that
     * was already emitted.
     */
    override fun invoke(componentData: ComponentData<*>): Single<List<OverflowComponentDetail>> {
        // When the emitted flag is true, the bookmark, download and progress entries are left out.
        // Ids are indices taken before filterNotNull, so a factory that returns null leaves a gap.
        // For example, for a component that is not shareable, the share factory takes index 0 and
        // returns null, so the view-detail entry gets id "1" and the list has no entry with id
        // "0".
        return entitlementRepository.entitlementState()
            .firstOrError()
            .map { noEntitlement ->
                sequenceOfNotNull(
                    ::overflowComponentDetailShareOrNull,
                    ::overflowComponentDetailViewDetailOrNull,
                    if (noEntitlement) null else ::overflowComponentDetailBookmarkOrNull,
                    if (noEntitlement) null else ::overflowComponentDetailDownloadOrNull,
                    if (!noEntitlement) ::overflowComponentDetailProgressCompletedOrNull else null
                ).mapIndexed { i, createDetailFunction -> createDetailFunction(componentData, i.toString()) } // id is the position in the sequence
                    .filterNotNull()
                    .toList()
            }
    }

    /**
     * The create helpers differ only in action, title and icon; each passes the caller's id
     * through unchanged.
     */
    private fun createAddBookmarkDetail(id: String): OverflowComponentDetail {
        return OverflowComponentDetail(
            id = id,
            action = CardActions.addBookmark(),
            titleRes = PrinoTiaStrings.add_to_list,
            icon = OverflowComponentDetail.Icon.Static(PrinoTiaIcons.add)
        )
    }

    private fun createDownloadedDetail(id: String): OverflowComponentDetail {
        return OverflowComponentDetail(
            id = id,
            action = CardActions.downloaded(),
            titleRes = PrinoTiaStrings.download_complete,
            icon = OverflowComponentDetail.Icon.Static(PrinoTiaIcons.downloadSuccess)
        )
    }

    private fun createStartDownloadDetail(id: String): OverflowComponentDetail {
        return OverflowComponentDetail(
            id = id,
            action = CardActions.download(),
            titleRes = PrinoTiaStrings.download,
            icon = OverflowComponentDetail.Icon.Static(PrinoTiaIcons.download)
        )
    }

    /**
     * Uses the same download action as the start entry, so only the title and the error icon set a
     * retry apart.
     */
    private fun createRetryDownloadDetail(id: String): OverflowComponentDetail {
        return OverflowComponentDetail(
            id = id,
            action = CardActions.download(),
            titleRes = PrinoTiaStrings.download_retry,
            icon = OverflowComponentDetail.Icon.Static(PrinoTiaIcons.downloadError)
        )
    }

    /**
     * The only helper that gives a Progress icon, which makes OverflowComponentViewBinder show its
     * progress bar beside the menu icon.
     */
    private fun createCancelDownloadDetail(id: String): OverflowComponentDetail {
        return OverflowComponentDetail(
            id = id,
            action = CardActions.cancelDownload(),
            titleRes = PrinoTiaStrings.cancel_download,
            icon = OverflowComponentDetail.Icon.Progress(PrinoTiaIcons.indeterminateSpinner)
        )
    }

    private fun createMarkIncompleteDetail(id: String): OverflowComponentDetail {
        return OverflowComponentDetail(
            id = id,
            action = CardActions.markIncomplete(),
            titleRes = PrinoTiaStrings.mark_incomplete,
            icon = OverflowComponentDetail.Icon.Static(PrinoTiaIcons.markIncomplete)
        )
    }

    private fun createMarkCompletedDetail(id: String): OverflowComponentDetail {
        return OverflowComponentDetail(
            id = id,
            action = CardActions.markCompleted(),
            titleRes = PrinoTiaStrings.mark_completed,
            icon = OverflowComponentDetail.Icon.Static(PrinoTiaIcons.markCompleted)
        )
    }

    private fun createRemoveBookmarkDetail(id: String): OverflowComponentDetail {
        return OverflowComponentDetail(
            id = id,
            action = CardActions.removeBookmark(),
            titleRes = PrinoTiaStrings.remove_from_list,
            icon = OverflowComponentDetail.Icon.Static(PrinoTiaIcons.remove)
        )
    }

    /**
     * A Loading state yields null, so no bookmark entry is listed until the state leaves Loading.
     * Pending is treated like a bookmarked item and offers removal.
     */
    private fun overflowComponentDetailBookmarkOrNull(componentData: ComponentData<*>, id: String): OverflowComponentDetail? {
        return when (val state = getPersonalization(componentData, BookmarkPersonalization)) {
            is Personalization.State.Empty -> createAddBookmarkDetail(id)
            is Personalization.State.Loading -> null
            is Personalization.State.Pending -> createRemoveBookmarkDetail(id)
            is Personalization.State.Loaded -> {
                // Only the second component of the loaded value is read, and it is used as the
                // bookmarked flag.
                val (_, isBookmarked) = state.value
                if (isBookmarked) {
                    createRemoveBookmarkDetail(id)
                } else {
                    createAddBookmarkDetail(id)
                }
            }
        }
    }

    private fun overflowComponentDetailDownloadOrNull(componentData: ComponentData<*>, id: String): OverflowComponentDetail? {
        return when (val state = getPersonalization(componentData, DownloadPersonalization)) {
            is Personalization.State.Empty -> createStartDownloadDetail(id)
            is Personalization.State.Loading -> null
            is Personalization.State.Pending -> createCancelDownloadDetail(id)
            is Personalization.State.Loaded -> {
                // The when covers every DownloadState, so a new enum value needs a branch here
                // before this compiles. Queued and executing downloads both offer cancel, while a
                // paused one offers download again.
                when (state.value) {
                    DownloadState.QUEUED -> createCancelDownloadDetail(id)
                    DownloadState.INCOMPLETE_PAUSED -> createStartDownloadDetail(id)
                    DownloadState.INCOMPLETE_EXECUTING -> createCancelDownloadDetail(id)
                    DownloadState.COMPLETE_ERROR -> createRetryDownloadDetail(id)
                    DownloadState.COMPLETE_SUCCESS -> createDownloadedDetail(id)
                }
            }
        }
    }

    private fun overflowComponentDetailProgressCompletedOrNull(componentData: ComponentData<*>, id: String): OverflowComponentDetail? {
        return when (val state = getPersonalization(componentData, ProgressPersonalization)) {
            is Personalization.State.Empty -> createMarkIncompleteDetail(id)
            is Personalization.State.Loading -> null
            is Personalization.State.Pending -> createMarkCompletedDetail(id)
            is Personalization.State.Loaded -> {
                // Only the first component of the loaded value is read, and it is used as the
                // completion flag.
                val (isCompleted) = state.value
                if (isCompleted) {
                    createMarkCompletedDetail(id)
                } else {
                    createMarkIncompleteDetail(id)
                }
            }
        }
    }

    private fun overflowComponentDetailShareOrNull(componentData: ComponentData<*>, id: String): OverflowComponentDetail? {
        // Non-shareable components get no share entry.
        return if (componentData.isShareable) {
            OverflowComponentDetail(
                id = id,
                action = CardActions.share(),
                titleRes = PrinoTiaStrings.share,
                icon = OverflowComponentDetail.Icon.Static(PrinoTiaIcons.share)
            )
        } else {
            null
        }
    }

    /**
     * Here the action is the resolved Uri itself rather than a CardActions value, and the entry is
     * dropped when no Uri can be built.
     */
    private fun overflowComponentDetailViewDetailOrNull(componentData: ComponentData<*>, id: String): OverflowComponentDetail? {
        val uri = resolveContentUri(componentData)
        return if (uri != null) {
            OverflowComponentDetail(
                id = id,
                action = uri,
                titleRes = PrinoTiaStrings.view_detail,
                icon = OverflowComponentDetail.Icon.Static(PrinoTiaIcons.viewDetail)
            )
        } else {
            null
        }
    }

    private fun resolveContentUri(componentData: ComponentData<*>): Uri? {
        val contentRef = componentData.contentReference
            ?: return null
        // Returns null at either step: when the component has no content reference, or when
        // toReference yields null. The Java class is converted with .kotlin before it is handed to
        // createUri.
        val (contentClass, contentId) = contentRef.toReference() ?: return null
        return contentUriFactory.createUri(contentClass.kotlin, contentId)
    }
}
