package com.evtetec.prinotia.viewmodel

import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.ViewOption
import com.evtetec.prinotia.data.InformationDialogData
import com.evtetec.mvi.Reducer
import com.evtetec.prinotia.viewmodel.repository.componentupdates.ComponentUpdate
import com.evtetec.prinotia.viewmodel.repository.componentupdates.applyUpdate
import com.evtetec.component.personalization.PersonalizationItem
import com.evtetec.component.personalization.PersonalizationResult
import com.evtetec.component.personalization.PersonalizationStatus
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.personalization.FollowPersonalization
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.ProgressCompletePersonalization

/**
 * The feed screen's state: its cards, the token of the page to load next (null after the last
 * page), whether a first page or a next page is loading, the failure of the last first-page load,
 * the filters and sorts the page offers and the ones chosen (a chosen sort is kept among [selectedFilters]),
 * the card overflow menu shown, the toast due (a refused personalization's), the card whose
 * download waits for the user's leave to use mobile data, the permission the screen is to ask for, the information dialog shown
 * and whether the host told of new updates of the feed (the pill that loads them shows); [toastAction]: what the toast offers to do;
 * the view options the page offers and the ones chosen, and the option menu open.
 */
data class PrinoTiaViewState(
    val feedId: String? = null,
    val components: List<ComponentData<out ComponentDetail>> = emptyList(),
    val nextPageId: String? = null,
    val loading: Boolean = false,
    val refreshing: Boolean = false,
    val loadingPageId: String? = null,
    val loaded: Boolean = false,
    val error: Throwable? = null,
    val emptyTitle: String? = null,
    val filters: List<FilterItem> = emptyList(),
    val sorts: List<FilterItem> = emptyList(),
    val selectedFilters: List<FilterItem.FilterOption> = emptyList(),
    val overflowMenu: PrinoTiaAction.ShowOverflowMenu? = null,
    val toast: PrinoTiaToast? = null,
    val mobileDataConfirmation: ComponentData<*>? = null,
    val permissionRequest: String? = null,
    val informationDialog: InformationDialogData? = null,
    val newUpdates: Boolean = false,
    val toastAction: ToastAction? = null,
    val viewOptions: List<ViewOption> = emptyList(),
    val selectedViewOptions: List<ViewOption.Option> = emptyList(),
    val optionMenuState: OptionMenuState = OptionMenuState.Hidden,
) {
    /** Loaded, and the page holds no cards. */
    val isEmpty: Boolean get() = loaded && error == null && components.isEmpty()

    /** What the feed view draws: the first page loading, its failure, or the loaded feed. */
    val status: Status
        get() = when {
            error != null -> Status.Error(error)
            !loaded -> Status.Loading
            else -> Status.Loaded(Feed.Loaded(components), title = emptyTitle, overflowMenu = overflowMenu, optionMenuState = optionMenuState)
        }

    /** The status under the name the feed view's other parts read it by. */
    val variant: Status get() = status

    /** The feed's options: the filters, sorts and view options offered and chosen, the next page's load and the empty state. */
    val configuration: FeedConfiguration
        get() = FeedConfiguration(
            filters, sorts, selectedFilters,
            if (loadingPageId != null) PagingState.Loading else PagingState.Idle,
            refreshing, EmptyStateConfiguration(title = emptyTitle), viewOptions, selectedViewOptions,
        )

    /** The feed shown, by its id and options. */
    val feed: FeedInfo get() = FeedInfo(feedId.orEmpty(), configuration)

    fun status(): Status = status

    fun configuration(): FeedConfiguration = configuration

    sealed class Status {
        data object Loading : Status()

        data class Error(val error: Throwable) : Status()

        /** The loaded [feed], with the page's [title] and the card [overflowMenu] shown. */
        data class Loaded(
            val feed: Feed,
            val focusedComponent: FocusedComponentState = FocusedComponentState.None,
            val timestamp: Long = System.currentTimeMillis(),
            val title: String? = null,
            val overflowMenu: PrinoTiaAction.ShowOverflowMenu? = null,
            val optionMenuState: OptionMenuState = OptionMenuState.Hidden,
        ) : Status() {
            fun overflowMenuState(): OverflowMenuState = overflowMenuStateOf(overflowMenu)
        }
    }
}

/**
 * The snackbar the feed shows: a standard message ([Standard.Primary]: something went wrong), or
 * one that tells what became of a personalization of an item.
 */
sealed class PrinoTiaToast {
    sealed class Standard : PrinoTiaToast() {
        data object Primary : Standard()

        data object Secondary : Standard()
    }

    data class FirstMessage(private val item: PersonalizationItem, private val status: PersonalizationStatus) : PrinoTiaToast() {
        fun item() = item
        fun status() = status
    }

    data class SecondMessage(private val item: PersonalizationItem, private val status: PersonalizationStatus) : PrinoTiaToast() {
        fun item() = item
        fun status() = status
    }

    data class ThirdMessage(private val item: PersonalizationItem, private val status: PersonalizationStatus) : PrinoTiaToast() {
        fun item() = item
        fun status() = status
    }

    data class FourthMessage(private val item: PersonalizationItem, private val status: PersonalizationStatus) : PrinoTiaToast() {
        fun item() = item
        fun status() = status
    }
}

/** What the toast offers to do: load again the next page that failed ([Error.Paging]). */
sealed class ToastAction {
    sealed class Error : ToastAction() {
        data object Paging : Error()
    }
}

/** Folds the feed's actions into its view state. */
class PrinoTiaViewStateFactory : Reducer<PrinoTiaAction, PrinoTiaViewState> {
    override fun reduce(viewState: PrinoTiaViewState, action: PrinoTiaAction): PrinoTiaViewState =
        when (action) {
            is PrinoTiaAction.Initialize -> viewState.copy(feedId = action.feedId)
            is PrinoTiaAction.SetLoading ->
                if (action.loading) viewState.copy(loading = true, error = null) else viewState.copy(loading = false)
            PrinoTiaAction.Refresh -> viewState.copy(refreshing = true)
            // The filters, sorts and view options the host read the page with are the ones chosen; a menu open stays.
            is PrinoTiaAction.ComponentListUpdate -> PrinoTiaViewState(
                feedId = viewState.feedId,
                components = action.components,
                nextPageId = action.nextPageId,
                loaded = true,
                emptyTitle = action.title,
                filters = action.filters,
                sorts = action.sorts,
                selectedFilters = action.selectedFilters.map { FilterItem.FilterOption(it.key, it.value) },
                viewOptions = action.viewOptions,
                selectedViewOptions = action.viewOptions.asSequence().flatMap(StoreViewOptionsValidSelected)
                    .filter { option -> action.selectedViewOptions.any { it.id == option.id } }.toList(),
                optionMenuState = viewState.optionMenuState,
            )
            // A choice closes its menu.
            is PrinoTiaAction.FiltersSelected -> viewState.copy(selectedFilters = action.selectedFilters, optionMenuState = OptionMenuState.Hidden)
            is PrinoTiaAction.SetViewOptions -> viewState.copy(
                selectedViewOptions = action.viewOptions.asSequence().flatMap(StoreViewOptionsValidSelected).toList(),
                optionMenuState = OptionMenuState.Hidden,
            )
            is PrinoTiaAction.ShowOptionMenu -> viewState.copy(optionMenuState = action.menu)
            is PrinoTiaAction.PageLoadStarted -> viewState.copy(loadingPageId = action.requestPageId)
            // A page for a list that was reloaded meanwhile is dropped.
            is PrinoTiaAction.PageAppended ->
                if (action.requestPageId != viewState.nextPageId) {
                    viewState
                } else {
                    viewState.copy(
                        components = viewState.components + action.components,
                        nextPageId = action.nextPageId,
                        loadingPageId = null,
                    )
                }
            is PrinoTiaAction.FeedLoad.FeedLoadFailed ->
                viewState.copy(loading = false, refreshing = false, loaded = true, error = FeedLoadException())
            is PrinoTiaAction.InitializeError ->
                viewState.copy(loading = false, refreshing = false, loaded = true, error = FeedLoadException())
            PrinoTiaAction.FeedLoad.FeedLoadIdle -> viewState.copy(loading = false, refreshing = false)
            // The snackbar tells of it and offers to load the page again.
            is PrinoTiaAction.PageLoadError ->
                viewState.copy(loadingPageId = null, toast = PrinoTiaToast.Standard.Secondary, toastAction = ToastAction.Error.Paging)
            // A source's update tells of new content: the pill offers to load it.
            is PrinoTiaAction.ComponentUpdateAction -> if (action.update is ComponentUpdate.Update) {
                viewState.copy(newUpdates = true)
            } else {
                viewState.copy(components = viewState.components.applyUpdate(action.update))
            }
            is PrinoTiaAction.ShowOverflowMenu -> viewState.copy(overflowMenu = action)
            PrinoTiaAction.Dismiss ->
                viewState.copy(overflowMenu = null, mobileDataConfirmation = null, informationDialog = null, optionMenuState = OptionMenuState.Hidden)
            is PrinoTiaAction.ShowInformationDialog -> viewState.copy(informationDialog = action.data)
            // A card's action closes its overflow menu as it starts.
            is PrinoTiaAction.ConfirmMobileDataDownload -> viewState.copy(mobileDataConfirmation = action.componentData, overflowMenu = null)
            is PrinoTiaAction.RequestPermission ->
                viewState.copy(permissionRequest = action.permission.permission, overflowMenu = null, mobileDataConfirmation = null)
            is PrinoTiaAction.PersonalizationResultUpdate ->
                if (action.result == PersonalizationResult.Loading) viewState.copy(overflowMenu = null, mobileDataConfirmation = null) else viewState
            PrinoTiaAction.PermissionRequested -> viewState.copy(permissionRequest = null)
            is PrinoTiaAction.PersonalizationStateUpdate ->
                viewState.copy(components = viewState.components.withState(action.request.reference.id, action.request.key, action.state))
            is PrinoTiaAction.FollowChanged -> viewState.copy(
                components = action.changes.fold(viewState.components) { components, (reference, state) ->
                    components.withState(reference.id, FollowPersonalization, state)
                }
            )
            is PrinoTiaAction.ProgressChanged -> viewState.copy(
                components = action.changes.fold(viewState.components) { components, (reference, state) ->
                    components.withState(reference.id, ProgressCompletePersonalization, state)
                }
            )
            is PrinoTiaAction.PersonalizationFailure -> viewState.copy(toast = PrinoTiaToast.Standard.Primary)
            PrinoTiaAction.ToastShown -> viewState.copy(toast = null, toastAction = null)
            else -> viewState
        }

    // Each component that shows the content [referenceId], wherever it sits in the sections and groups, takes [state] under [key].
    private fun List<ComponentData<out ComponentDetail>>.withState(
        referenceId: String,
        key: Personalization.Key<*>,
        state: Personalization.State<*>,
    ): List<ComponentData<out ComponentDetail>> =
        map { component ->
            val detail = component.detail
            when {
                CardDataHelper.contentReferenceOf(component)?.id == referenceId ->
                    component.withPersonalization(component.personalizations + (key to state))
                detail is ComponentDetail.Standard.Nav -> ComponentData.Standard(detail.copy(components = detail.components.withState(referenceId, key, state)))
                detail is ComponentDetail.Content2.Group -> ComponentData.Card(detail.copy(cards = detail.cards.withState(referenceId, key, state)))
                else -> component
            }
        }
}

/** The feed's first page could not be had. */
class FeedLoadException : RuntimeException("The feed could not be loaded")
