/*
 * Wires the home screen's loop. User events from the Compose view become intents on the view
 * model's subject. The store, bound to that subject, turns them into view states and side effects;
 * view states redraw the Compose content, and side effects drive the router. Every subscription
 * goes into one CompositeDisposable, which is released in onDestroy. The Start intent is sent
 * last, after the subscriptions and the bind are in place.
 */
package com.evtetec.home

import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import app.mvi.LifecycleStateObserver
import com.evtetec.activity.home.injection.HomeMviModule
import dx.asScreenViewModel
import com.evtetec.activity.home.viewmodel.HomeSideEffect
import com.evtetec.helper.activity.ActivityHelper
import com.evtetec.log.Logger
import com.evtetec.telx.event.ErrorEvent
import com.evtetec.velmedex.R
import com.evtetec.velmedex.application.VelmeDexApplication
import home.DefaultHomeComposeViewStyleProvider
import home.HomeComposeView
import home.HomeIntent
import home.HomeViewEvent
import home.PopupInfo
import home2.HomeActor
import home2.HomeSideEffectFactory
import home2.HomeStore
import home2.HomeViewModel
import home2.HomeViewState
import home2.HomeViewStateReducer
import home2.SideEffect
import homealert.NoHomeAlertStatusRepository
import homeevents.ViewStateBuilder
import io.reactivex.disposables.CompositeDisposable
import tabupdate.NoTabUpdateRepository

/**
 * The home screen: the tab shell of HomeComposeView over the home store, with the courier, tab
 * name and router of the home modules. Back goes to the first
 * tab, then leaves; the home router opens the paywall once after onboarding.
 */
class HomeActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()
    private lateinit var viewModel: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val graph = (application as VelmeDexApplication).serviceSubcomponent
        val courier = graph.telemetry().courier()
        // Logs the error and sends it as a telemetry event; the store and the view share this
        // handler.
        val exceptionHandler = { error: Throwable ->
            Logger.get().error("home", error)
            courier.send(ErrorEvent(error))
        }
        // The reducer, the side-effect factory and the initial state all use BACK_TAB_INDEX, so
        // the first tab is both where the screen opens and where back returns.
        val store = HomeStore(
            HomeActor(graph.configurationService(), NoTabUpdateRepository(), NoHomeAlertStatusRepository(), courier, graph.sharedPreferences()),
            HomeViewStateReducer(ViewStateBuilder.Builder(), BACK_TAB_INDEX),
            HomeSideEffectFactory(BACK_TAB_INDEX),
            HomeViewState(selectedTabIndex = BACK_TAB_INDEX),
            exceptionHandler,
            graph.telemetry().breadCrumber()
        )
        lifecycle.addObserver(LifecycleStateObserver(store.asScreenViewModel(), courier))
        val homeMviModule = HomeMviModule()
        val router = homeMviModule.createHomeRouter(
            ActivityHomeDependencies(this, graph), ActivityHelper(this), homeMviModule.createCourier(courier)
        )
        val view = HomeComposeView(supportFragmentManager, DefaultHomeComposeViewStyleProvider(), exceptionHandler)
        // ViewModelProvider returns the same HomeViewModel across configuration changes, so its
        // intents subject outlives a recreated activity.
        viewModel = ViewModelProvider(this)[HomeViewModel::class.java]

        // Compose reads this state, so each value assigned from the store redraws the view. It
        // starts on the back tab before the store's first emission.
        val viewState = mutableStateOf(HomeViewState(selectedTabIndex = BACK_TAB_INDEX))
        disposables.add(store.viewStates().subscribe { viewState.value = it as HomeViewState })
        // Only Initialized and Back reach the router; every other side effect is dropped here.
        disposables.add(store.sideEffects().subscribe { sideEffect ->
            when (sideEffect) {
                is SideEffect.Initialized -> router.handle(HomeSideEffect.Launch)
                SideEffect.Back -> router.handle(HomeSideEffect.BackPressed)
                else -> Unit
            }
        })
        // Feeds the view model's intents into the store.
        disposables.add(store.bind(viewModel.intents))
        disposables.add(view.events().subscribe { viewModel.intents.onNext((it as HomeViewEvent).toIntent()) })
        // Back presses go through the store as an intent instead of finishing the activity
        // directly, and the router acts on the resulting Back side effect.
        onBackPressedDispatcher.addCallback(this) { viewModel.intents.onNext(HomeIntent.Back) }
        setContent { view.Theme { view.View(viewState.value) } }

        // The tab name comes from the launch extras when they are present; otherwise it is null.
        viewModel.intents.onNext(
            HomeIntent.Start(intent.extras?.let(homeMviModule::getTabName), PopupInfo(getString(R.string.home_popup_title)))
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent with a non-blank tab name becomes a deep link; blank or missing names are
        // ignored.
        intent.extras?.let(HomeMviModule()::getTabName)?.takeIf { it.isNotBlank() }
            ?.let { viewModel.intents.onNext(HomeIntent.DeepLink(it)) }
    }

    override fun onDestroy() {
        // Disposing before super stops store emissions from reaching an activity that is being
        // destroyed.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        /** The tab to open, by name: the extra of links to a tab. */
        const val ARGUMENT_TAB_NAME = "com.evtetec.home.HomeActivity.ArgumentTabName"

        /** Back returns to this tab, and leaves from it. */
        private const val BACK_TAB_INDEX = 0
    }
}
