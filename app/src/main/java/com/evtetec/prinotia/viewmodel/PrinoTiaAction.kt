package com.evtetec.prinotia.viewmodel

import com.evtetec.actions.ContentAction
import com.evtetec.component.personalization.DownloadChange
import com.evtetec.component.personalization.PersonalizationError
import com.evtetec.component.personalization.PersonalizationRequest
import com.evtetec.component.personalization.PersonalizationResult
import com.evtetec.helper.activity.PermissionRequestHelper
import com.evtetec.model.core.ComponentSubscription
import com.evtetec.model.core.Content
import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PrinoTiaSelection
import com.evtetec.model.core.ProgressCompleteState
import com.evtetec.model.core.QueryParameter
import com.evtetec.model.core.SelectedViewOption
import com.evtetec.model.core.ViewOption
import com.evtetec.model.entity.layout.LayoutSection
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.prinotia.overflow.OverflowComponentDetail
import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdate
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.personalization.FollowState
import com.evtetec.prism.card.personalization.Personalization

/** What happened to the feed; the reducer folds each into the view state. */
sealed class PrinoTiaAction {
    /** The screen shows the feed [feedId]. */
    data class Initialize(val feedId: String) : PrinoTiaAction()

    /** Loading the first page started ([loading]), or loading ended. */
    data class SetLoading(val loading: Boolean) : PrinoTiaAction()

    /** A first page was asked for. */
    object LoadingStart : PrinoTiaAction()

    /** The feed's layout section is known. */
    data class LayoutSectionLoaded(val layoutSection: LayoutSection) : PrinoTiaAction()

    /** The feed's layout section [layoutSectionId] could not be had. */
    data class InitializeError(val layoutSectionId: Any) : PrinoTiaAction()

    /**
     * The first page arrived: the filters the host read it with, its sort and view options, the token of the
     * next page, whether one comes before it, its size, title and header, its cards, the component to focus,
     * the components' configuration context, and the filters, sorts and view options it offers.
     */
    data class ComponentListUpdate(
        val selectedFilters: List<QueryParameter>,
        val selectedSort: String?,
        val selectedViewOptions: List<SelectedViewOption>,
        val nextPageId: String?,
        val hasPreviousPage: Boolean,
        val totalCount: Int,
        val title: String?,
        val header: Any?,
        val components: List<ComponentData<out ComponentDetail>>,
        val focusedComponentId: String?,
        val componentConfigurationContext: Map<String, Any>,
        val filters: List<FilterItem> = emptyList(),
        val sorts: List<FilterItem> = emptyList(),
        val viewOptions: List<ViewOption> = emptyList(),
    ) : PrinoTiaAction()

    /** The feed is shown with [selectedFilters] from now on. */
    data class FiltersSelected(val selectedFilters: List<FilterItem.FilterOption>) : PrinoTiaAction()

    /** The option menu [menu] opens. */
    data class ShowOptionMenu(val menu: OptionMenuState) : PrinoTiaAction()

    /** Loading the page after [requestPageId] started. */
    data class PageLoadStarted(val requestPageId: String) : PrinoTiaAction()

    /** The page after [requestPageId] arrived. */
    data class PageAppended(
        val components: List<ComponentData<out ComponentDetail>>,
        val nextPageId: String?,
        val requestPageId: String?,
    ) : PrinoTiaAction()

    sealed class FeedLoad : PrinoTiaAction() {
        /** The first page failed; it was asked for with [filters], [sortOption] and [viewOptions]. */
        data class FeedLoadFailed(
            val filters: List<FilterItem>,
            val sortOption: PrinoTiaSelection?,
            val viewOptions: List<ViewOption>,
        ) : FeedLoad()

        /** A refresh failed; the cards shown stay. */
        object FeedLoadIdle : FeedLoad()
    }

    /** A next page failed; the cards stay and the next scroll to the end tries again. */
    sealed class PageLoadError : PrinoTiaAction() {
        object ServerError : PageLoadError()

        object NoConnection : PageLoadError()
    }

    /** A live update of a component came in. */
    data class ComponentUpdateAction(val update: ComponentUpdate) : PrinoTiaAction()

    /** The live updates of [subscription] are followed. */
    data class ComponentUpdatesSubscribed(val subscription: ComponentSubscription.Info) : PrinoTiaAction()

    /** The components' configuration context is [context] now. */
    data class UpdateComponentConfigurationContext(val context: Map<String, Any>) : PrinoTiaAction()

    /** Nothing to do (no next page, or one already loading). */
    object NoChange : PrinoTiaAction()

    object Noop : PrinoTiaAction()

    object NoneAction : PrinoTiaAction()

    /** The overflow menu of [componentData] was asked for. */
    data class OverflowMenuRequested(val componentData: ComponentData<*>) : PrinoTiaAction()

    /** The overflow menu of [componentData] shows [details] ([content]: what the menu's card shows, when fetched). */
    data class ShowOverflowMenu(
        val componentData: ComponentData<*>,
        val details: List<OverflowComponentDetail>,
        val content: Any? = null,
    ) : PrinoTiaAction()

    /** The information dialog [data] shows. */
    data class ShowInformationDialog(val data: InformationDialogData) : PrinoTiaAction()

    /** The overflow menu (and any dialog of the feed) closes. */
    object Dismiss : PrinoTiaAction()

    /** The content of [request] is in [state] now. */
    data class PersonalizationStateUpdate(
        val request: PersonalizationRequest,
        val state: Personalization.State<*>,
    ) : PrinoTiaAction()

    /** Where [request] stands. */
    data class PersonalizationResultUpdate(val request: PersonalizationRequest, val result: PersonalizationResult) : PrinoTiaAction()

    /** [request] was refused by the host; the toast tells the user. */
    data class PersonalizationFailure(val request: PersonalizationRequest, val error: PersonalizationError) : PrinoTiaAction()

    /** Follows changed elsewhere in the app. */
    data class FollowChanged(val changes: List<Pair<Content.Reference<*>, Personalization.State<FollowState>>>) : PrinoTiaAction()

    /** Progress changed elsewhere in the app. */
    data class ProgressChanged(val changes: List<Pair<Content.Reference<*>, Personalization.State<ProgressCompleteState>>>) : PrinoTiaAction()

    /** A download changed elsewhere in the app. */
    data class DownloadChanged(val change: DownloadChange) : PrinoTiaAction()

    /** The user is asked whether [componentData]'s content may download over mobile data. */
    data class ConfirmMobileDataDownload(val componentData: ComponentData<*>) : PrinoTiaAction()

    /** The screen asks the user for [permission]. */
    data class RequestPermission(val permission: PermissionRequestHelper) : PrinoTiaAction()

    /** The permission was asked for. */
    object PermissionRequested : PrinoTiaAction()

    /** The toast was shown. */
    object ToastShown : PrinoTiaAction()

    /** The feed scrolls to its top. */
    object ScrollToTop : PrinoTiaAction()

    /** The feed scrolls to the component [id]. */
    data class ScrollTo(val id: String) : PrinoTiaAction()

    data class ContentSelected(val selectedContent: ComponentData<*>) : PrinoTiaAction()

    data class NavigateTo(val data: ComponentData<*>, val navigationProps: Any?) : PrinoTiaAction()

    data class PerformContentAction(val action: ContentAction?) : PrinoTiaAction()

    object ContentActionHandled : PrinoTiaAction()

    /** The feed is to load its first page again. */
    object Refresh : PrinoTiaAction()

    data class SelectionChanged(val selection: PrinoTiaSelection) : PrinoTiaAction()

    /** The feed is shown with [viewOptions] from now on. */
    data class SetViewOptions(val viewOptions: List<ViewOption>) : PrinoTiaAction()

    data class Close(val messageResId: Int) : PrinoTiaAction()

    object Reset : PrinoTiaAction()

    object PrinoTiaReset : PrinoTiaAction()

    object LoadMore : PrinoTiaAction()

    object Resume : PrinoTiaAction()

    object Pause : PrinoTiaAction()

    object Foreground : PrinoTiaAction()

    object Background : PrinoTiaAction()

    object ViewAppeared : PrinoTiaAction()

    object ViewStarted : PrinoTiaAction()

    object ViewStopped : PrinoTiaAction()

    object Select : PrinoTiaAction()
}
