package com.evtetec.prinotia.view

import com.evtetec.model.core.FilterItem
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.prinotia.data.PrinoTiaPageRequest
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.ComponentActionHandler

/** What the feed screen asks for. */
sealed class PrinoTiaIntent {
    /** Load the first page of [feedId]. */
    data class InitializeIntent(val feedId: String) : PrinoTiaIntent()

    /** Load the first page again, keeping the cards on screen until it arrives (pull to refresh). */
    object RefreshIntent : PrinoTiaIntent()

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

    /** Close the overflow menu. */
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

    /** Download the content of [data]; asks first for mobile data where the setting wants Wi-Fi, unless [ignoreMobileDataSettings]. */
    data class DownloadIntent(val data: ComponentData<*>, val ignoreMobileDataSettings: Boolean = false) : PrinoTiaIntent()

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

    /** Show the feed's new updates: its first page again from [request] ([components]: the cards shown till now). */
    data class ShowNewUpdates(val request: PrinoTiaPageRequest, val components: List<ComponentData<*>>, val forceRefresh: Boolean) : PrinoTiaIntent()

    /** Load the page [nextPageKey] names again, as [request] asks for it (the toast's retry of a failed page). */
    data class LoadNextPage(val request: PrinoTiaPageRequest, val nextPageKey: String) : PrinoTiaIntent()

    /** The screen paused: stop the live updates of the feed ([ids]: the components shown). */
    data class PauseComponentUpdates(val ids: List<String>) : PrinoTiaIntent()

    /** The screen resumed: listen to the feed's live updates again, if they were paused. */
    object ResumeComponentUpdates : PrinoTiaIntent()
}
