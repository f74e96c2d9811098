/*
 * Counts started activities and turns the count into system events sent to VisionManager.instance.
 * The first start after creation or reset sends "system_start", going from none to one started
 * activity sends "system_foreground", and going back to none sends "system_background". dispose
 * silences everything until reset. Instances come only from create(), and the other callbacks do
 * nothing.
 */
package vision.core

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle

/**
 * Tells the library when the app starts, comes to the foreground and goes to the background (by its
 * started activities); ready once the first activity has started.
 */
internal class VisionAppLifecycleCallback private constructor() : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * Activities between onStart and onStop. Switching A to B runs A start (1), B start (2), A
     * stop (1), B stop (0), so only the outer pair sends events.
     */
    private var started = 0
    private var ready = false
    private var disposed = false

    companion object {
        var initiated = false

        fun create() = VisionAppLifecycleCallback()
    }

    fun isReady(): Boolean = ready

    /**
     * After this, the next started activity sends "system_start" and "system_foreground" again.
     */
    fun reset() {
        started = 0
        ready = false
        disposed = false
    }

    fun dispose() {
        disposed = true
    }

    override fun onActivityStarted(activity: Activity) {
        // The counter is not updated while disposed, so reset is needed to bring it back in step.
        if (disposed) return
        if (!ready) {
            ready = true
            VisionManager.instance.trackSystemEvent("system_start")
        }
        // The old value is compared, so only the first of several started activities sends the
        // foreground event.
        if (started++ == 0) VisionManager.instance.trackSystemEvent("system_foreground")
    }

    override fun onActivityStopped(activity: Activity) {
        if (disposed) return
        // The new value is compared, so the background event goes out only when the last started
        // activity stops.
        if (--started == 0) VisionManager.instance.trackSystemEvent("system_background")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onConfigurationChanged(newConfig: Configuration) {}
    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {}
    override fun onTrimMemory(level: Int) {}
}
