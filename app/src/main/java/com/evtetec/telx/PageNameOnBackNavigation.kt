/*
 * Turns back stack events for this activity's page into back-navigation events sent through the
 * courier, and sends an error event if the stream fails. The subscription lasts until the
 * activity's lifecycle reaches onDestroy, where it is disposed.
 */
package com.evtetec.telx

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.evtetec.courier.Courier
import com.evtetec.telx.ActivityBackStackMonitor.Event.PageEvent
import com.evtetec.telx.event.BackNavigationEvent
import com.evtetec.telx.event.ErrorEvent

internal fun setupPageNameOnBackNavigation(
    activity: AppCompatActivity,
    activityBackStackMonitor: ActivityBackStackMonitor,
    courier: Courier
) {
    // Only react to back stack events that concern this activity's page.
    val activityBackStackEvents = activityBackStackMonitor
        .events()
        .filter {
            // The page id is looked up again for each event rather than captured once at setup.
            it is PageEvent && it.pageId() == activityBackStackMonitor.pageIdFor(activity)
        }
    val disposable = activityBackStackEvents.subscribe(
        { courier.send(BackNavigationEvent) },
        { courier.send(ErrorEvent(it)) }
    )

    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            disposable.dispose()
        }
    })
}
