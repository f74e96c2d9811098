/*
 * Turns activity resume and pause callbacks into a delayed kill signal that fires once no activity
 * of the app stays resumed. The two callbacks push events into lifecycleRelay. The pipeline built
 * in init counts and times those events, and any signal goes to killRelay, which killSignals
 * returns. The count only changes once this object is registered for activity lifecycle callbacks,
 * and the other callbacks do nothing.
 */
package com.evtetec.fastcast.android.connection.killswitch

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.evtetec.fastcast.common.TriggerDelay
import com.evtetec.fastcast.connection.killswitch.ConnectionKillSwitch
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class CloseOnNoActivityFastcastWebSocketConnectionKillSwitch(
    private val triggerDelay: TriggerDelay
) : Application.ActivityLifecycleCallbacks, ConnectionKillSwitch {
    private val lifecycleRelay = PublishRelay.create<LifecycleEvent>()

    private val killRelay = PublishRelay.create<Unit>()

    init {
        // Counts resumed activities; once none is left after a pause, a kill signal is emitted
        // after the delay unless another lifecycle event arrives first.
        lifecycleRelay
            .scan(Pair<Int, LifecycleEvent?>(0, null)) { (count, _), event ->
                when (event) {
                    LifecycleEvent.ACTIVITY_RESUMED -> Pair(count + 1, event)
                    LifecycleEvent.ACTIVITY_PAUSED -> Pair(count - 1, event)
                }
            }
            .switchMap { (count, lastValue) ->
                if (count == 0 && lastValue == LifecycleEvent.ACTIVITY_PAUSED) {
                    Observable.timer(
                        triggerDelay.duration,
                        triggerDelay.timeUnit
                    ).map { Unit }
                } else {
                    Observable.empty()
                }
            }
            .subscribe(killRelay)
    }

    /**
     * The relay does not replay, so a late subscriber misses earlier signals.
     */
    override fun killSignals(): Observable<Unit> {
        return killRelay
    }

    override fun onActivityPaused(activity: Activity) {
        lifecycleRelay.accept(LifecycleEvent.ACTIVITY_PAUSED)
    }

    override fun onActivityResumed(activity: Activity) {
        lifecycleRelay.accept(LifecycleEvent.ACTIVITY_RESUMED)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    private enum class LifecycleEvent {
        ACTIVITY_RESUMED,
        ACTIVITY_PAUSED,
    }
}
