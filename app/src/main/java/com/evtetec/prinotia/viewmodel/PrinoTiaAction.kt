package com.evtetec.prinotia.viewmodel

import com.evtetec.model.core.FilterItem
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.prinotia.overflow.OverflowComponentDetail
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

/** What happened to the feed; the reducer folds each into the view state. */
sealed class PrinoTiaAction {
    /** The screen shows the feed [feedId]. */
    data class Initialize(val feedId: String) : PrinoTiaAction()

    /** Loading the first page started ([refreshing]: cards stay on screen meanwhile). */
    data class SetLoading(val refreshing: Boolean) : PrinoTiaAction()

    /** The first page arrived: its cards, the token of the next page, the title to show when empty and the filters and sorts it offers. */
    data class ComponentListUpdate(
        val components: List<ComponentData<out ComponentDetail>>,
        val nextPageId: String?,
        val emptyTitle: String?,
        val filters: List<FilterItem> = emptyList(),
        val sorts: List<FilterItem> = emptyList(),
    ) : PrinoTiaAction()

    /** The feed is shown with [selectedFilters] from now on. */
    data class FiltersSelected(val selectedFilters: List<FilterItem.FilterOption>) : PrinoTiaAction()

    /** Loading the page after [requestPageId] started. */
    data class PageLoadStarted(val requestPageId: String) : PrinoTiaAction()

    /** The page after [requestPageId] arrived. */
    data class PageAppended(
        val components: List<ComponentData<out ComponentDetail>>,
        val nextPageId: String?,
        val requestPageId: String,
    ) : PrinoTiaAction()

    sealed class FeedLoad : PrinoTiaAction() {
        /** The first page failed. */
        data class FeedLoadFailed(val error: Throwable) : FeedLoad()
    }

    /** A next page failed; the cards stay and the next scroll to the end tries again. */
    data class PageLoadError(val error: Throwable) : PrinoTiaAction()

    /** A live update of a component came in. */
    data class ComponentUpdated(val update: com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdate) : PrinoTiaAction()

    /** Nothing to do (no next page, or one already loading). */
    object NoChange : PrinoTiaAction()

    /** The overflow menu of [componentData] shows [details]. */
    data class ShowOverflowMenu(val componentData: ComponentData<*>, val details: List<OverflowComponentDetail>) : PrinoTiaAction()

    /** The information dialog [data] shows. */
    data class ShowInformationDialog(val data: InformationDialogData) : PrinoTiaAction()

    /** The overflow menu (and any dialog of the feed) closes. */
    object Dismiss : PrinoTiaAction()

    /** The component [componentId] is in [state] under [key] now. */
    data class PersonalizationStateUpdate(
        val componentId: String,
        val key: Personalization.Key<*>,
        val state: Personalization.State<*>,
    ) : PrinoTiaAction()

    /** A personalization the host refused; the toast tells the user. */
    data class PersonalizationFailure(val error: Throwable) : PrinoTiaAction()

    /** The user is asked whether [componentData]'s content may download over mobile data. */
    data class ConfirmMobileDataDownload(val componentData: ComponentData<*>) : PrinoTiaAction()

    /** The screen asks the user for [permission]. */
    data class RequestPermission(val permission: String) : PrinoTiaAction()

    /** The permission was asked for. */
    object PermissionRequested : PrinoTiaAction()

    /** The toast was shown. */
    object ToastShown : PrinoTiaAction()
}
