/*
 * Supplies the parts of the home screen's MVI setup: an initial state with an empty list and zero,
 * a relay dispatcher, a courier, the HomeRouter side-effect handler, and intent streams built from
 * relay events. New-intent events turn into Launch intents, and relay events that no dispatcher
 * node handles turn into BackPressed. Both tab readers use the same extra key, so a tab name is
 * read the same way from launch arguments and from later intents. streamFor passes this module to
 * MviStreams to build the stream for a given owner and environment.
 */
package com.evtetec.activity.home.injection

import android.os.Bundle
import androidx.lifecycle.ViewModelStoreOwner
import com.evtetec.activity.home.HomeRouter
import com.evtetec.activity.home.view.HomeIntent
import com.evtetec.activity.home.view.HomeView
import com.evtetec.activity.home.viewmodel.DefaultViewState
import com.evtetec.activity.home.viewmodel.HomeViewModel
import com.evtetec.courier.Courier
import com.evtetec.courier.ConstantContextCourier
import com.evtetec.cuento.eventdispatch.DispatchedEventNode
import com.evtetec.dependencyinjection.AndroidMviModule
import com.evtetec.dependencyinjection.MviStreamProvider
import com.evtetec.dependencyinjection.MviStreams
import com.evtetec.helper.activity.ActivityHelper
import com.evtetec.mvi.MviEnvironment
import com.evtetec.mvi.SideEffectHandler
import com.evtetec.mvi.relay.NewIntentEvent
import com.evtetec.mvi.relay.Relay
import com.evtetec.mvi.relay.RelayBus
import io.reactivex.Observable

class HomeMviModule: AndroidMviModule<HomeIntent, DefaultViewState, HomeView, HomeViewModel>(), MviStreamProvider {

    fun createInitialState() = DefaultViewState(emptyList(), 0)

    fun createRootDispatcher() = DispatchedEventNode.SingleChild.Root<Relay>()

    /**
     * The root is returned as the same instance, so a dispatcher built this way and the one given
     * to provideBackPressedObservable are one object when both come from the same root.
     */
    fun createDispatcher(root: DispatchedEventNode.SingleChild.Root<Relay>): DispatchedEventNode.SingleChild<Relay> = root

    /**
     * Wraps the parent courier with a constant Unit context.
     */
    fun createCourier(parentCourier: Courier): Courier = ConstantContextCourier(parentCourier, Unit)

    fun createHomeRouter(homeDependencies: HomeDependencies,
                         activityHelper: ActivityHelper,
                         courier: Courier): SideEffectHandler =
            HomeRouter(homeDependencies, activityHelper, courier)

    /**
     * tabName may be null, and it is passed on together with the configured tab list.
     */
    fun createTabView(tabName: String?, homeDependencies: HomeDependencies): HomeIntent =
            HomeIntent.SelectTab(tabName, homeDependencies.config().tabs())

    fun provideOnNewIntentObservable(relay: RelayBus): Observable<HomeIntent> =
            relay.eventsOf(NewIntentEvent::class.java)
                .flatMap {
                    // getStringExtra returns null when the extra is absent.
                    val tab = it.intent().getStringExtra("com.evtetec.home.HomeActivity.ArgumentTabName")
                    // A null, empty or blank value such as " " becomes an empty stream, so no
                    // Launch intent is emitted for it.
                    if (!tab.isNullOrBlank()) Observable.just<HomeIntent>(HomeIntent.Launch(tab)) else Observable.empty()
                }

    fun provideBackPressedObservable(relay: RelayBus,
                                     dispatcher: DispatchedEventNode.SingleChild.Root<Relay>): Observable<HomeIntent> =
            relay.eventsOf(Relay::class.java)
                    .filter { !dispatcher.dispatch(it) }
                    .map<HomeIntent> { HomeIntent.BackPressed }

    /**
     * Returns null when the bundle has no tab name.
     */
    fun getTabName(bundle: Bundle): String? = bundle.getString("com.evtetec.home.HomeActivity.ArgumentTabName")

    override fun streamFor(owner: ViewModelStoreOwner, environment: MviEnvironment): Observable<*> =
            MviStreams.streamFor(this, owner, environment)
}
