package com.evtetec.telx

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Follows the app's activities in start order. When the top activity finishes, the one below it
 * emits a PageEvent as it resumes: back navigation has returned to its page.
 */
class ActivityBackStackMonitor(application: Application) {
    private val stack = mutableListOf<String>()
    private var returningTo: String? = null
    private val events = PublishSubject.create<Event>()

    init {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                stack += pageIdFor(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                val pageId = pageIdFor(activity)
                if (activity.isFinishing && stack.lastOrNull() == pageId) {
                    returningTo = stack.getOrNull(stack.size - 2)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                val pageId = pageIdFor(activity)
                if (pageId == returningTo) {
                    returningTo = null
                    events.onNext(Event.PageEvent(pageId))
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                stack -= pageIdFor(activity)
            }

            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        })
    }

    fun events(): Observable<Event> = events

    /** The page id of an activity: the same for the activity's whole life. */
    fun pageIdFor(activity: Activity): String = "${activity.javaClass.name}@${System.identityHashCode(activity)}"

    sealed class Event {
        class PageEvent(private val pageId: String) : Event() {
            fun pageId(): String = pageId
        }
    }
}
