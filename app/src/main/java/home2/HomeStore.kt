/*
 * Binds HomeActor, HomeViewStateReducer and HomeSideEffectFactory into an MviStore that starts
 * from defaultViewState; exceptionHandler and breadCrumber are passed straight through.
 */
package home2

import breadcrumb.BreadCrumber
import mvi.MviStore

class HomeStore(
    resultFactory: HomeActor,
    viewStateFactory: HomeViewStateReducer,
    sideEffectFactory: HomeSideEffectFactory,
    defaultViewState: HomeViewState,
    exceptionHandler: (Throwable) -> Unit,
    breadCrumber: BreadCrumber
): MviStore(
    resultFactory,
    viewStateFactory,
    defaultViewState,
    sideEffectFactory,
    exceptionHandler,
    breadCrumber
)
