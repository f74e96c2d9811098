package jb

import eh.NavigationHandler
import io.reactivex.Single
import sy.CardComponentData
import t20.ErrorFactory

class NavigationUnavailableHandler : NavigationHandler {

    /**
     * Always fails; callers must handle onError.
     */
    override fun fetchNavigation(componentData: CardComponentData): Single<*> =
        ErrorFactory.singleError("Unable to fetch navigation")
}
