/*
 * Provides a NavigationHandler with no navigation to offer: every fetch returns an error Single,
 * whatever data it receives.
 */
package jb

import com.evtetec.throwable.ErrorFactory
import eh.NavigationHandler
import io.reactivex.Single
import model.CardComponentData

class NavigationUnavailableHandler : NavigationHandler {

    /**
     * Always fails; callers must handle onError.
     */
    override fun fetchNavigation(componentData: CardComponentData): Single<*> =
        ErrorFactory.singleError<Any>("Unable to fetch navigation")
}
