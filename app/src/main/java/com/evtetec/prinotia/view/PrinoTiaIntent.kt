package com.evtetec.prinotia.view

import com.evtetec.actions.ContentAction
import com.evtetec.model.core.ComponentSubscription
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PrinoTiaSelection
import com.evtetec.model.core.ViewOption
import com.evtetec.model.entity.layout.LayoutSection
import com.evtetec.prinotia.data.PrinoTiaItem
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.prinotia.data.PrinoTiaPageRequest
import com.evtetec.prinotia.viewmodel.OptionMenuState
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.ComponentActionHandler

/** What the feed screen asks for. */
sealed class PrinoTiaIntent {
    /** Load the first page of the feed of the layout section [layoutSectionId], focused on [focusedId]. */
    data class InitializeIntent(val layoutSectionId: ContentReference2<LayoutSection>, val focusedId: String? = null) : PrinoTiaIntent() {
        /** The section of the feed [feedId]. */
        constructor(feedId: String) : this(ContentReference.Typed(LayoutSection::class.java, feedId))
    }

    /** Load the first page again, keeping the cards on screen until it arrives (pull to refresh). */
    object Refresh : PrinoTiaIntent()

    /** Load the first page of [namespace] again, the [updates] followed; [scrollToTop] once it arrives. */
    data class RefreshIntent(
        val namespace: PrinoTiaItem,
        val updates: List<ComponentSubscription.Info>,
        val scrollToTop: Boolean,
    ) : PrinoTiaIntent()

    /** Load the first page [filters] asks for, showing that it loads. */
    data class PageLoadIntent(
        val filters: PrinoTiaItem,
        val updates: List<ComponentSubscription.Info>,
        val scrollToTop: Boolean = false,
    ) : PrinoTiaIntent()

    /** Load the next page [filters] asks for; [context] is the token it is asked by. */
    data class AppendPageIntent(val filters: PrinoTiaItem, val context: String?) : PrinoTiaIntent()

    /** Load the first page [filters] asks for. */
    data class FetchPageIntent(val filters: PrinoTiaItem, val updates: List<ComponentSubscription.Info>) : PrinoTiaIntent()

    /** The list reached its end: load the next page, if there is one. */
    object LoadMoreIntent : PrinoTiaIntent()

    /** Load the first page again after it failed. */
    object Retry : PrinoTiaIntent()

    /** Load the first page again from [request], the feed shown with [displayOptions]. */
    data class Reload(val request: PrinoTiaPageRequest, val displayOptions: List<FilterItem>) : PrinoTiaIntent()

    /** Show the feed as [request] asks for it (its filters chosen from now on); [forceRefresh] skips what is cached. */
    data class ShowFeed(val request: PrinoTiaPageRequest, val forceRefresh: Boolean) : PrinoTiaIntent()

    /** The list scrolled to the focused component. */
    object ComponentFocused : PrinoTiaIntent()

    /** Show the feed with [option] chosen, or with none when it is the one chosen already. */
    data class FilterSelectedIntent(val option: FilterItem.FilterOption) : PrinoTiaIntent()

    /** Show the feed in the order [option] names, in place of the sort of the same key. */
    data class SortSelectedIntent(val option: FilterItem.FilterOption) : PrinoTiaIntent()

    /** Show the overflow menu of the card [data]. */
    data class OverflowMenuIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    /** Open the option menu [menu] (the action bar's filter, sort or view button). */
    data class ShowOptionMenu(val menu: OptionMenuState) : PrinoTiaIntent()

    /** Close the overflow menu, or the option menu open. */
    object DismissIntent : PrinoTiaIntent()

    /** Add the content of [data] to the user's list, or remove it from there. */
    data class UpdateBookmarkIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    /** Follow the tag [data]. */
    data class AddFollowIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    /** Stop following the tag [data]. */
    data class RemoveFollowIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    /** Mark the content of [data] finished. */
    data class MarkProgressCompletedIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    /** Mark the content of [data] not finished. */
    data class RemoveProgressIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    /** Hide the progress of the content of [data]. */
    data class HideProgressIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    /** Download the content of [raw]; asks first for mobile data where the setting wants Wi-Fi, unless [ignoreMobileDataSettings]. */
    data class DownloadIntent(val raw: ComponentData<*>, val ignoreMobileDataSettings: Boolean = false) : PrinoTiaIntent()

    /** The permission the feed asked for was requested. */
    object PermissionRequestedIntent : PrinoTiaIntent()

    /** The toast was shown. */
    object DismissToastIntent : PrinoTiaIntent()

    /** Take the card [data] out of the feed (no card offers it yet). */
    data class RemoveComponent(val data: ComponentData<*>) : PrinoTiaIntent()

    /** Share the card [data] (no card offers it yet; the overflow menu shares on its own). */
    data class ShareComponent(val data: ComponentData<*>) : PrinoTiaIntent()

    /** A card's [action]: a tap opens its link, a tag's follow button follows or unfollows it. */
    data class ComponentAction(val action: ComponentActionHandler.Action) : PrinoTiaIntent()

    /** Show the information dialog [dialogData] (a card's `informationDialog` link). */
    data class ShowDialogIntent(val dialogData: InformationDialogData) : PrinoTiaIntent()

    /** The information dialog's button: open its link and close it. */
    data class InformationDialogAction(val dialogData: InformationDialogData) : PrinoTiaIntent()

    /** Close the information dialog. */
    object DismissInformationDialog : PrinoTiaIntent()

    object NoOpIntent : PrinoTiaIntent()

    object EmptyIntent : PrinoTiaIntent()

    object NoActionIntent : PrinoTiaIntent()

    object ResetIntent : PrinoTiaIntent()

    object ResetFeedIntent : PrinoTiaIntent()

    data class ContentSelectedIntent(val selectedContent: ComponentData<*>) : PrinoTiaIntent()

    data class NavigationIntent(val data: ComponentData<*>, val navigationProps: Any? = null) : PrinoTiaIntent()

    /** Keep the content of [data] in the user's list. */
    data class MarkBookmarkIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    data class AddBookmarkIntent(val contentReference: ContentReference.Typed<*>) : PrinoTiaIntent()

    data class RemoveBookmarkIntent(val contentReference: ContentReference.Typed<*>) : PrinoTiaIntent()

    data class FollowIntent(val contentReference: ContentReference.Typed<*>) : PrinoTiaIntent()

    data class HideProgressForContentIntent(val contentReference: ContentReference.Typed<*>) : PrinoTiaIntent()

    /** Downloads may use mobile data from now on. */
    object UpdateDownloadSettingsIntent : PrinoTiaIntent()

    data class CancelDownloadIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    data class DeleteDownloadIntent(val data: ComponentData<*>) : PrinoTiaIntent()

    object ResumeIntent : PrinoTiaIntent()

    object PauseIntent : PrinoTiaIntent()

    object ForegroundIntent : PrinoTiaIntent()

    object BackgroundIntent : PrinoTiaIntent()

    object ViewAppearedIntent : PrinoTiaIntent()

    object ViewStartedIntent : PrinoTiaIntent()

    object ViewStoppedIntent : PrinoTiaIntent()

    object SelectIntent : PrinoTiaIntent()

    /** Follow the live updates of [ids] again, in place of those followed so far. */
    data class ResumeComponentUpdatesIntent(val ids: Set<ComponentSubscription.Info>) : PrinoTiaIntent()

    /** Stop following live updates. */
    object ClearSubscriptionsIntent : PrinoTiaIntent()

    data class ScrollToIntent(val id: String) : PrinoTiaIntent()

    object ScrollToTopIntent : PrinoTiaIntent()

    data class ContentActionIntent(val action: ContentAction?) : PrinoTiaIntent()

    data class EmitContentActionIntent(val action: ContentAction?) : PrinoTiaIntent()

    object RefreshActionIntent : PrinoTiaIntent()

    /** The user's answer to the permissions asked for (permission to granted). */
    data class PermissionIntent(val permissions: Map<String, Boolean>) : PrinoTiaIntent()

    /** Read the components' configuration context again; [missingItemsOnly] shows loading and answers even when empty. */
    data class RefreshConfigurationIntent(val missingItemsOnly: Boolean) : PrinoTiaIntent()

    data class SelectionIntent(val selectionData: PrinoTiaSelection) : PrinoTiaIntent()

    /** Show the feed with the view options [data]. */
    data class SetSelectionIntent(val data: List<ViewOption>) : PrinoTiaIntent()

    data class CloseIntent(val messageResId: Int) : PrinoTiaIntent()

    /** Show the feed's new updates: its first page again from [request] ([components]: the cards shown till now). */
    data class ShowNewUpdates(val request: PrinoTiaPageRequest, val components: List<ComponentData<*>>, val forceRefresh: Boolean) : PrinoTiaIntent()

    /** Load the page [nextPageKey] names again, as [request] asks for it (the toast's retry of a failed page). */
    data class LoadNextPage(val request: PrinoTiaPageRequest, val nextPageKey: String) : PrinoTiaIntent()

    /** The screen paused: stop the live updates of the feed ([ids]: the components shown). */
    data class PauseComponentUpdates(val ids: List<String>) : PrinoTiaIntent()

    /** The screen resumed: listen to the feed's live updates again, if they were paused. */
    object ResumeComponentUpdates : PrinoTiaIntent()
}
