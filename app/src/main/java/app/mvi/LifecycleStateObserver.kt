package app.mvi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import dx.MviViewState
import dx.ScreenViewModel
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import com.evtetec.courier.Courier

/**
 * LifecycleStateObserver listens to a ScreenViewModel and to the lifecycle it is
 * registered with, and dispatches the latest view state and lifecycle state as a
 * telemetry event onto the Courier whenever either emits.
 *
 * Add an instance of LifecycleStateObserver to the Lifecycle you want to observe.
 *
 */
public class LifecycleStateObserver(
    private val viewModel: ScreenViewModel,
    private val courier: Courier,
    private val backgroundScheduler: Scheduler = Schedulers.computation(),
) : LifecycleEventObserver {

    /**
     * Serialized because view states may arrive on other threads.
     */
    private val viewStateSubject = PublishSubject.create<MviViewState>().toSerialized()
    private val lifecycleStateSubject: PublishSubject<Lifecycle.State> = PublishSubject.create()
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val viewModelDisposables: CompositeDisposable = CompositeDisposable()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // combineLatest emits nothing until both subjects have emitted once.
                // PublishSubject does not replay, so this must be subscribed before the CREATED
                // push below.
                disposables += Observable.combineLatest(
                    viewStateSubject,
                    lifecycleStateSubject,
                    ::Pair
                ).observeOn(backgroundScheduler)
                    .subscribe(::dispatchState)
                // Subscribed after the combiner so the first view state is not lost.
                viewModelDisposables += viewModel.states().subscribe(::emitViewState)
                lifecycleStateSubject.onNext(Lifecycle.State.CREATED)
            }
            Lifecycle.Event.ON_START -> lifecycleStateSubject.onNext(Lifecycle.State.STARTED)
            Lifecycle.Event.ON_RESUME -> lifecycleStateSubject.onNext(Lifecycle.State.RESUMED)
            // Each value is the state the lifecycle is in after the event: pausing returns to
            // STARTED.
            Lifecycle.Event.ON_PAUSE -> lifecycleStateSubject.onNext(Lifecycle.State.STARTED)
            Lifecycle.Event.ON_STOP -> lifecycleStateSubject.onNext(Lifecycle.State.CREATED)
            Lifecycle.Event.ON_DESTROY -> {
                // Pushed, then both subjects complete: the combiner delivers what is queued on the
                // background scheduler (DESTROYED last) before it ends.
                lifecycleStateSubject.onNext(Lifecycle.State.DESTROYED)
                viewModelDisposables.dispose()
                viewStateSubject.onComplete()
                lifecycleStateSubject.onComplete()
            }
            else -> {}
        }
    }

    /**
     * Runs on backgroundScheduler, once per emission of either subject, pairing the latest of
     * each.
     */
    private fun dispatchState(state: Pair<MviViewState, Lifecycle.State>) {
        val (screenState, lifecycleState) = state
        courier.send(AndroidMviTelemetryEvent(screenState, lifecycleState))
    }

    private fun emitViewState(state: Pair<MviViewState, *>) {
        state.first.let(viewStateSubject::onNext)
    }
}
