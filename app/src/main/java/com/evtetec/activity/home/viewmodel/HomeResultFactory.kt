/*
 * Turns each home intent into a stream of home results. Loading tabs falls back to the
 * configuration service when the given source fails and announces the load on the courier. Whether
 * the popup shows comes from a preferences flag that dismissing the popup sets.
 */
package com.evtetec.activity.home.viewmodel

import android.content.SharedPreferences
import androidx.core.content.edit
import com.evtetec.activity.home.model.TabItem
import com.evtetec.activity.home.view.HomeIntent
import com.evtetec.courier.Courier
import configuration.ConfigurationService
import homeevents.TabsLoaded
import io.reactivex.Observable
import mvi.MviActor

/** Acts on the View-based home's intents; the popup stays away once dismissed. */
class HomeResultFactory(
    private val configurationService: ConfigurationService,
    private val courier: Courier,
    private val sharedPreferences: SharedPreferences
) : MviActor<HomeIntent, HomeResult> {
    /**
     * The selected index is the first tab whose name matches tabName ignoring case; a null or
     * unknown name gives -1, which is raised to 0, so the first tab is chosen.
     */
    override fun act(intent: HomeIntent): Observable<HomeResult> = when (intent) {
        is HomeIntent.SelectTab -> intent.tabs.onErrorResumeNext(configurationService.tabs())
            .doOnSuccess { courier.post(TabsLoaded) }
            .map<HomeResult> { tabs ->
                HomeResult.TabsLoaded(
                    tabs.map(TabItem::of),
                    tabs.indexOfFirst { it.name.equals(intent.tabName, ignoreCase = true) }.coerceAtLeast(0),
                    !sharedPreferences.getBoolean(POPUP_DISMISSED_KEY, false)
                )
            }.toObservable()
        is HomeIntent.Launch -> Observable.just(HomeResult.SelectByName(intent.tab))
        is HomeIntent.TabSelected -> Observable.just(HomeResult.Selected(intent.tab))
        HomeIntent.SettingsClicked -> Observable.just(HomeResult.Settings)
        HomeIntent.PopupDismissed -> {
            // The flag is written before the result is emitted and is only ever set to true, so
            // the popup stays hidden on later loads.
            sharedPreferences.edit { putBoolean(POPUP_DISMISSED_KEY, true) }
            Observable.just(HomeResult.PopupDismissed)
        }
        HomeIntent.BackPressed -> Observable.just(HomeResult.Back)
    }

    private companion object {
        const val POPUP_DISMISSED_KEY = "showHomePopupView"
    }
}
