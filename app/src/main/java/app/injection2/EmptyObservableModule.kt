package app.injection2

import dagger.Module
import dagger.Provides
import io.reactivex.Observable

/**
 * Injection Module for an empty Observable
 */
@Module
class EmptyObservableModule {
    /**
     * Emits no items and completes at once, so subscribers see only onComplete.
     */
    @Provides
    fun emptyObservable(): Observable<Unit> {
        return Observable.empty()
    }
}
