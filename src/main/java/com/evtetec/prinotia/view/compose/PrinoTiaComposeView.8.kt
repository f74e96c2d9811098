/*
 * Turns feed interaction events and configuration refresh triggers into PrinoTiaIntent values for
 * a Compose-based MVI view. Both sources are merged and held until the first matching lifecycle
 * event, then delivered as one batch. Each batch is mapped against the current view state: a
 * refresh trigger or a ready feed yields a Refresh for the initial page, and otherwise the batch
 * may yield a loading-state intent and a component-ids intent.
 */
package com.evtetec.prinotia.view.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.evtetec.prinotia.data.PrinoTiaPageRequestParameters.InitialPageRequest
import com.evtetec.prinotia.telemetry.FeedScrollProgressEvent
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prinotia.view.ComponentsConfigurationContextRefreshTrigger
import com.evtetec.prinotia.view.FeedInteractionEvents
import com.evtetec.prinotia.view.FeedRefreshTrigger
import com.evtetec.prinotia.view.pageRequestFor
import com.evtetec.prinotia.viewmodel.PrinoTiaSection
import com.evtetec.prinotia.viewmodel.PrinoTiaViewState
import com.evtetec.courier.Courier
import com.evtetec.cuento.compose.theme.prinotia.PrinoTiaTheme
import com.evtetec.extension.collections.toSingletonSequence
import com.evtetec.extension.rx.applySchedulers
import com.evtetec.extension.rx.onErrorComplete
import com.evtetec.extensions.sequenceOfNotNull
import com.evtetec.helper.app.StringHelper
import com.evtetec.mvi.relay.RelayInterceptor
import com.evtetec.mvi.view.AndroidComposeMviView
import com.evtetec.navigation.Navigator
import com.evtetec.prism.card.ComponentData
import com.evtetec.widget.error.ErrorView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicInteger

/**
 * MVI view over PrinoTiaIntent and PrinoTiaViewState that is also a RelayInterceptor; it keeps the
 * latest view state so that buffered triggers can be mapped against it.
 */
@Stable
class PrinoTiaComposeView(
        private val theme: PrinoTiaTheme,
        private val courier: Courier,
        private val stringHelper: StringHelper,
        private val fragmentManager: FragmentManager,
        private val navigator: Navigator,
        private val feedInteractionEvents: FeedInteractionEvents,
        private val componentsConfigurationContextRefreshTrigger: ComponentsConfigurationContextRefreshTrigger,
        private val lifecycle: Lifecycle,
        private val pager: Pager
) : AndroidComposeMviView<PrinoTiaIntent, PrinoTiaViewState>(), RelayInterceptor {

    /**
     * Read when a buffered batch is mapped, so it must be assigned before the first batch arrives
     * or the read throws UninitializedPropertyAccessException.
     */
    private lateinit var currentViewState: PrinoTiaViewState

    private lateinit var feedScrollProgress: MutableState<AtomicInteger>

    private val errorSubject: PublishSubject<ErrorView.Event> = PublishSubject.create()

    private fun resumeBasedIntentSource(): Observable<PrinoTiaIntent> {
        // Because of take(1), only the first matching lifecycle event acts as the buffer boundary.
        val lifecycleEvents = lifecycle.observeEvent(ResumeBasedLifecycleEvents).take(1)

        return Observable.merge(
                feedInteractionEvents.invoke(),
                componentsConfigurationContextRefreshTrigger.invoke().filter {
                    // The state is checked when each trigger is emitted, so configuration triggers
                    // that arrive while RESUMED are dropped and never reach the buffer.
                    lifecycle.currentState != Lifecycle.State.RESUMED
                }
        )
                .onErrorComplete()
                .applySchedulers()
                // Triggers are collected until the lifecycle events emit
                .buffer(lifecycleEvents)
                .flatMap { eventTriggers ->
                    val intents = when {
                        // A refresh trigger anywhere in the batch wins; for example,
                        // [configuration event, FeedRefreshTrigger] maps to a single Refresh.
                        eventTriggers.any { it is FeedRefreshTrigger } -> {
                            val firstPage = currentViewState.pageRequestFor(InitialPageRequest())
                            PrinoTiaIntent.Refresh(
                                    firstPage,
                                    currentViewState.content.page.componentIds,
                                    prinoTiaConfiguration.shouldRefresh
                            ).toSingletonSequence()
                        }
                        // This branch yields zero, one or two intents. If the batch has no
                        // configuration event and the variant is not Loaded, the sequence is empty
                        // and nothing is emitted.
                        !isFeedReady() -> {
                            val feedLoadingState = if (eventTriggers.any { it is ComponentsConfigurationContextRefreshTrigger.Event }) {
                                PrinoTiaIntent.FeedLoadingState(false)
                            } else {
                                null
                            }
                            val loadedVariant = currentViewState.variant
                            val componentIdsLoaded = if (loadedVariant is PrinoTiaViewState.Variant.Loaded) {
                                PrinoTiaIntent.ComponentIdsLoaded(loadedVariant.componentIds)
                            } else {
                                null
                            }
                            // Null entries are skipped, and the loading-state intent comes before
                            // the component-ids intent.
                            sequenceOfNotNull<PrinoTiaIntent>(feedLoadingState, componentIdsLoaded)
                        }
                        else -> {
                            // A ready feed requests the initial page the same way as an explicit
                            // refresh trigger does.
                            val firstPage = currentViewState.pageRequestFor(InitialPageRequest())
                            PrinoTiaIntent.Refresh(
                                    firstPage,
                                    currentViewState.content.page.componentIds,
                                    prinoTiaConfiguration.shouldRefresh
                            ).toSingletonSequence()
                        }
                    }
                    // Emits each intent of the batch separately, in sequence order.
                    Observable.fromIterable(intents.asIterable())
                }
    }

}
