/*
 * Provides picture-in-picture autoplay. The controller combines the application's player renderer,
 * a BehaviorSubject of Activity2Event, a scroll visibility listener and the player component's URL
 * builder.
 */
package app.injection3

import activityevents.Activity2Event
import app.feed.PictureInPictureAutoPlay
import dagger.Module
import dagger.Provides
import app.injection.ApplicationComponent
import app.injection.PlayerComponent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import mvi.MviComponent
import visibility.VisibilityScrollListener

@Module
class PictureInPictureModule {

    /**
     * Unscoped, so each injection builds a new controller around whichever subject and listener
     * Dagger supplies.
     */
    @Provides
    fun createPictureInPictureController(
        serviceSubcomponent: ApplicationComponent,
        castSubcomponent: PlayerComponent,
        pictureInPictureSubject: BehaviorSubject<Activity2Event>,
        scrollListener: VisibilityScrollListener
    ): PictureInPictureAutoPlay {
        return PictureInPictureAutoPlay(
            serviceSubcomponent.playerRenderer,
            pictureInPictureSubject,
            scrollListener,
            castSubcomponent.urlBuilder
        )
    }

    @Provides
    fun createScrollListener(): VisibilityScrollListener {
        // Unscoped, so every injection gets its own listener built from the computation and
        // main-thread schedulers.
        return VisibilityScrollListener(Schedulers.computation(), AndroidSchedulers.mainThread())
    }

    @Provides
    fun observeActivityEvents(activityMviComponent: MviComponent): Observable<Activity2Event> {
        // Narrows the activity's MVI event bus to Activity2Event. The controller above takes a
        // BehaviorSubject, not this Observable.
        return activityMviComponent.eventBus.observe(Activity2Event::class.java)
    }
}
