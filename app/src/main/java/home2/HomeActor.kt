package home2

import android.content.SharedPreferences
import android.net.Uri
import androidx.core.content.edit
import breadcrumb.BreadCrumber
import configuration.ConfigurationService
import com.evtetec.courier.Courier
import home.HomeIntent
import homealert.HomeAlertStatusRepository
import homeevents.TabReselected
import homeevents.TabSelected
import homeevents.TabsLoaded
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.ObservableSource
import mvi.MviActor
import tab.Tab
import tabupdate.TabUpdate
import tabupdate.TabUpdateRepository

/**
 * Exhaustively dispatches all input
 * intent implementations to produce results.
 */
class HomeActor(
    private val configurationService: ConfigurationService,
    private val tabUpdateRepository: TabUpdateRepository,
    private val homeAlertStatusRepository: HomeAlertStatusRepository,
    private val courier: Courier,
    private val sharedPreferences: SharedPreferences
): MviActor<HomeIntent, HomeResult> {

    /**
     * Dispatches for processing all input intents,
     * returning an Observable of results produced
     * by processing those intents.
     */
    override fun act(intent: HomeIntent): Observable<HomeResult> {
        return when (intent) {
            is HomeIntent.Start -> loadTabs(intent)
            is HomeIntent.DeepLink -> Observable.just(HomeResult.DeepLink(intent.tabName))
            is HomeIntent.Select -> {
                // The event is posted when act runs, before the returned result is subscribed.
                courier.post(TabSelected(intent.tab))
                Observable.just(HomeResult.Select(intent.tab))
            }
            is HomeIntent.Reselect -> {
                courier.post(TabReselected(intent.tab))
                Observable.just(HomeResult.Reselect(intent.tab))
            }
            HomeIntent.Back -> Observable.just(HomeResult.Back)
            HomeIntent.DismissPopup -> dismissHomePopup()
            HomeIntent.DismissVertsPopup -> dismissVertsHomePopup()
        }
    }

    private fun dismissHomePopup(): Observable<HomeResult> {
        // Persists the dismissal so that later Start intents suppress this popup. By default, edit
        // applies the change asynchronously.
        sharedPreferences.edit {
            putBoolean(SHARED_HOME_POPUP_VIEW_KEY, true)
        }
        return Observable.just(HomeResult.DismissPopupView)
    }

    private fun dismissVertsHomePopup(): Observable<HomeResult> {
        sharedPreferences.edit {
            putBoolean(SHARED_VERTS_HOME_POPUP_VIEW_KEY, true)
        }
        return Observable.just(HomeResult.DismissVertsPopupView)
    }

    private fun notifyTabsLoaded(tabs: List<Tab>) {
        courier.post(TabsLoaded)
    }


    /**
     * Load the tabs from the tab configuration and translate
     * the tabs into an observable of results. This involves mapping
     * the given tabs to the initialize result and then concatenating
     * that initialize result with a navigation result and TabUpdate results.
     */
    private fun loadTabs(intent: HomeIntent.Start): Observable<HomeResult> = configurationService
        .tabs()
        .doOnSuccess(::notifyTabsLoaded)
        .flatMapObservable { initializeTabs(intent, it) }

    private fun initializeTabs(
        intent: HomeIntent.Start,
        tabs: List<Tab>
    ): ObservableSource<HomeResult> {
        // An unmatched or missing name gives -1, which is coerced to 0 so the first tab is
        // selected. For example, "NEWS" matches a tab named "news".
        val index = tabs
            .indexOfFirst { it.name.equals(intent.tabName, ignoreCase = true) }
            .coerceAtLeast(0)
        // A stored true means this popup was dismissed earlier, so the popup passed in the intent
        // is dropped.
        val interestPopupView = if (sharedPreferences.getBoolean(
                SHARED_HOME_POPUP_VIEW_KEY,
                false)) null else intent.interestPopupView
        val vertsPopupView = if (sharedPreferences.getBoolean(
                SHARED_VERTS_HOME_POPUP_VIEW_KEY,
                false)) null else intent.vertsPopupView

        // Order matters: Initialize must be reduced first because later results act on its tabs.
        // concatWith subscribes the navigation Maybe only after Initialize, and tab updates only
        // after that Maybe completes. An error from navigationUri therefore ends the stream before
        // any tab update loads.
        return Observable.just<HomeResult>(HomeResult.Initialize(tabs, index, interestPopupView, vertsPopupView))
            .concatWith(loadNavigationUri())
            .concatWith(loadTabUpdates(tabs))
    }


    /**
     * Map each tab update published by the tab update repository
     * to a TabUpdate result; an error ends the stream without
     * emitting further results.
     */
    private fun loadTabUpdates(tabs: List<Tab>): Observable<HomeResult> = tabUpdateRepository
        .tabUpdates(tabs)
        .map(::createTabUpdate)
        .onErrorResumeNext(Observable.empty())

    private fun createTabUpdate(update: TabUpdate): HomeResult = HomeResult.TabUpdate(update)

    private fun toNavigate(uri: Uri): HomeResult = HomeResult.Navigate(uri)
    /**
     * Emits at most one Navigate; an empty Maybe adds nothing to the stream.
     */
    private fun loadNavigationUri(): Maybe<HomeResult> = homeAlertStatusRepository
        .navigationUri()
        .map(::toNavigate)
}

private const val SHARED_HOME_POPUP_VIEW_KEY = "showHomePopupView"
private const val SHARED_VERTS_HOME_POPUP_VIEW_KEY = "showVertsHomePopupView"
