package dx

import io.reactivex.Observable
import mvi.MviStore

/** This package's name for a screen's view state (mvi.MviViewState). */
typealias MviViewState = mvi.MviViewState

/** A screen's view model as its telemetry sees it: each view state, paired with what came with it. */
interface ScreenViewModel {
    fun states(): Observable<Pair<MviViewState, *>>
}

/** A store's view states, as a screen view model. */
fun MviStore.asScreenViewModel(): ScreenViewModel = object : ScreenViewModel {
    override fun states(): Observable<Pair<MviViewState, *>> = viewStates().map { it to Unit }
}
