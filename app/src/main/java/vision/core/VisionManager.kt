/*
 * Process-wide analytics manager. `initialize` copies its settings into the shared `VisionState`
 * and builds the one `VisionManager` kept in `VisionState.manager`. It then runs a background task
 * that prunes stored events, restores the sequence counter and registers lifecycle callbacks.
 * Custom, JSON and system events are queued in `VisionState` pending lists until
 * `VisionState.config.isLoaded`, and after that are handed to `EventLogger` on `VisionExecutor`.
 * Session id, visitor id and several flags live in a private `SharedPreferences` file, and
 * `refreshSession` rotates them. `initialize` must run before `instance` or any member here,
 * because every member reads `VisionState.context`.
 */
package vision.core

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.SystemClock
import builders.SystemEventBuilder
import com.evtetec.data.analytics.util.VisionUtils
import dispatch.EventDispatcher
import errors.VisionNotInitializedException
import events.EventBuilder
import logging.EventLoggingConfiguration
import model.GlobalProperty
import model.PendingEvent
import properties.GlobalPropertiesConfiguration
import state.EventLogger
import state.JsonEventBuilder
import state.VisionState
import support.AppEnvironment
import support.DatabaseProvider
import support.EventStorage
import support.LifecycleEvents
import java.util.AbstractMap
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The constructor is private and is only called from `initialize`. The init block sets
 * `VisionState.context` first because the `preferences` getter used by the later steps reads it.
 */
internal class VisionManager private constructor(context: Context, isPrivacyOptedOut: Boolean) {

    /**
     * Gates the timeout check in `checkSessionTimeout`; `setSessionTimeoutEnabled` changes it.
     */
    private var sessionTimeoutEnabled = true
    /**
     * `VisionAppLifecycleCallback.initiated` makes callback registration here happen once, even if
     * `initialize` runs again with a new manager.
     */
    private fun initLifecycleOnce() {
        if (!VisionAppLifecycleCallback.initiated) {
            setLifecycleCallbacksEnabled(VisionState.isTrackingEnabled)
            VisionAppLifecycleCallback.initiated = true
        }
    }

    /**
     * Baseline for `getElapsedTime`, set by `resetStartTime` at the end of `initialize`.
     */
    private var startElapsedTime: Long = 0
    private var lifecycleCallback: VisionAppLifecycleCallback? = null
    private var userIdentifier : String? = null
    /**
     * Holds the list reference as passed to `setDeferredEvents` and is only handed back by
     * `getDeferredEvents`.
     */
    private var deferredEvents: ArrayList<Any>? = null
    /**
     * Maps a caller's key to a random UUID string; kept only in memory for this manager instance.
     */
    private val actionSessions = HashMap<String, String>()
    private val eventDispatcher = EventDispatcher()
    private val eventLogger = EventLogger()

    /**
     * `isInitialized` is set last, so the background task in `initialize` sees true only once
     * construction has finished.
     */
    init {
        VisionState.context = context
        loadDisabledState()
        loadSession()
        // The stored code is upper-cased with the default locale, while `mappedCode` is derived
        // from the raw code.
        VisionState.localeInfo.code = VisionUtils.getLocaleCode(context).uppercase(Locale.getDefault())
        VisionState.localeInfo.mappedCode = VisionUtils.mapLocaleCode(VisionUtils.getLocaleCode(context))
        savePrivacyState(isPrivacyOptedOut)
        isInitialized.set(true)
    }

    companion object {

        /**
         * Blocks the calling thread for `delay` milliseconds, then writes every setting into
         * `VisionState` before constructing the manager, since the constructor and later calls
         * read them. Calling it again replaces `VisionState.manager` and adds the global
         * properties again.
         */
        fun initialize(
            applicationContext: Context,
            appSuite: String,
            apiHost: String,
            appId: String,
            isPrivacyOptedOut: Boolean = AppEnvironment.isDebug(applicationContext),
            isSessionEnabled: Boolean = true,
            sessionId: String? = null,
            delay: Int = 0,
            sessionConfig: SessionConfig? = null,
            globalProperties: List<GlobalProperty>? = null,
            eventLoggingConfiguration: EventLoggingConfiguration? = null,
            globalPropertiesConfiguration: GlobalPropertiesConfiguration = GlobalPropertiesConfiguration(),
            isDebugModeEnabled: Boolean = true,
            isSomeFlagEnabled: Boolean = false,
            isAnotherFlagEnabled: Boolean = true,
            isFlagFiveEnabled: Boolean = false,
            loggingCallback: VisionCallback? = null,
            isFlagSixEnabled: Boolean = false,
            deferredEvents: ArrayList<Any>? = null
        ) {
            // The sleep is on the caller's thread; an interruption is printed and initialization
            // carries on.
            if (delay > 0) {
                try {
                    Thread.sleep(delay.toLong())
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            VisionState.suite = appSuite
            VisionState.appId = appId
            VisionState.apiHost = apiHost
            VisionState.isDebugMode = isDebugModeEnabled
            VisionState.globalPropertiesConfiguration = globalPropertiesConfiguration
            VisionState.isSomeFlagEnabled = isSomeFlagEnabled
            VisionState.isAnotherFlagEnabled = isAnotherFlagEnabled
            VisionState.isSessionEnabled = isSessionEnabled
            VisionState.isFlagFiveEnabled = isFlagFiveEnabled
            VisionState.isFlagSixEnabled = isFlagSixEnabled
            VisionState.callback = loggingCallback

            // Each property is appended with its `overrideServer` flag; a null list adds nothing.
            globalProperties?.let {
                for (property in it) {
                    VisionState.globalProperties.add(
                        property.name,
                        property.value, property.overrideServer
                    )
                }
            }

            // From API 30 the installer comes from `getInstallSourceInfo`, and on older versions
            // from `getInstallerPackageName`; either may return null when no installer is
            // recorded.
            val packageName = applicationContext.packageName
            val installingPackageName =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) applicationContext.packageManager.getInstallSourceInfo(
                    packageName
                ).installingPackageName else applicationContext.packageManager.getInstallerPackageName(
                    packageName
                )
            VisionState.installerPackage = installingPackageName

            // A caller-supplied session id is used only when the library does not manage sessions;
            // a null id then just logs an error.
            if (!isSessionEnabled) {
                sessionId?.let {
                    VisionState.sessionId = it
                } ?: VisionUtils.logError("visionManagedSession is false but the sessionId provided is null")
            }

            VisionState.sessionConfig = sessionConfig

            // Must precede the background task below, which reaches the database through
            // `EventStorage`.
            DatabaseProvider.setInstance(applicationContext)

            // `isPrivacyOptOutIgnored` forces the opt-out to false whatever was passed; the
            // default argument is the debug-build check.
            val privacyOptedOut = if (VisionState.isPrivacyOptOutIgnored) false else isPrivacyOptedOut
            VisionState.manager = VisionManager(applicationContext, privacyOptedOut)
            eventLoggingConfiguration?.let {
                VisionState.manager.eventLogger.setConfiguration(eventLoggingConfiguration)
            }

            deferredEvents?.let {
                VisionState.manager.setDeferredEvents(it)
            }

            // Until the config reports loaded, `trackEvent`, `trackSystemEvent` and `logEvent`
            // only queue into `VisionState`.
            VisionState.config.fetch()

            val appStartTime: Long = VisionUtils.getAppStartTime(applicationContext)
            this.appStartTime = appStartTime

            val appStartDelay = VisionUtils.getAppStartDelay(applicationContext)
            this.appStartDelay = appStartDelay

            // Runs off the calling thread. It deletes expired stored events and seeds
            // `VisionState.elapsed` with the last stored sequence, so new events continue that
            // count. It registers lifecycle callbacks once and, with tracking off but stored
            // events present, registers the dispatcher with a null callback.
            VisionExecutor.execute(Runnable {
                EventStorage.getDao().deleteExpiredEvents()
                VisionState.elapsed = AtomicLong(
                    EventStorage.getLastSequence(applicationContext)
                )
                VisionState.manager.initLifecycleOnce()

                if (!VisionState.isTrackingEnabled && EventStorage.getEventCount() > 0 && isInitialized.get())
                    VisionState.manager.registerCallback()
            })

            // Runs on the caller's thread right after scheduling, so `getElapsedTime` counts from
            // the end of `initialize`, not from when the background task finishes.
            VisionState.manager.resetStartTime()
        }

        fun configureExecutor(first: Int, second: Int, third: Int, extra: Any?) {
            VisionExecutor.configure(first, second, third, extra)
        }

        /**
         * Throws `VisionNotInitializedException` while `VisionState.isConfigured` is false instead
         * of returning a manager.
         */
        val instance: VisionManager
            get() {
                if (!VisionState.isConfigured) {
                    throw VisionNotInitializedException("VisionAnalytics.init has to be called at least once.")
                }
                return VisionState.manager
            }


        /**
         * Captured from `VisionUtils` on each `initialize` call.
         */
        private var appStartTime: Long = 0

        private var appStartDelay: Long = 0

        /**
         * Forwards the flag to the current manager's dispatcher and returns without effect when no
         * manager is stored.
         */
        internal fun setDispatcherEnabled(isEnabled : Boolean){
            if(VisionState.manager == null) {
                return
            }
            VisionState.manager.eventDispatcher.setEnabled(isEnabled)
        }

        /**
         * Set true at the end of the constructor and never reset in this class.
         */
        private val isInitialized : AtomicBoolean = AtomicBoolean(false)
    }

    /**
     * Before the config is loaded, the raw name and JSON are stored as a `PendingEvent`.
     * Afterwards the event is built and logged only while logging is enabled, and is otherwise
     * dropped.
     */
    internal fun trackEvent(eventName: String, builderJson: String) {
        if (!VisionState.config.isLoaded) {
            VisionState.pendingEvents.add(PendingEvent(eventName, builderJson))
            return
        }
        if (VisionState.isLoggingEnabled)
            logEvent(JsonEventBuilder.create(eventName, builderJson))
    }

    internal fun resetStartTime() {
        startElapsedTime = SystemClock.elapsedRealtime()
    }

    /**
     * A null or empty key logs an error and returns null; an unknown key also returns null,
     * without logging.
     */
    internal fun getActionSession(key: String?): String? {
        if (key == null || key.isEmpty()) {
            VisionUtils.logError("No key is provided")
            return null
        }
        return actionSessions[key]
    }

    /**
     * Missing keys read as empty strings. An empty session id starts a new session, and a new
     * visitor id is created only if the visitor id is also empty: on first launch both are
     * created, but a cleared session with a stored visitor id keeps that visitor.
     */
    internal fun loadSession() {
        val sharedPreferences: SharedPreferences = preferences
        VisionState.sessionId = sharedPreferences.getString(
            "SESSION_ID",
            ""
        ) ?: ""
        VisionState.visitorId = sharedPreferences.getString(
            "VISION_ID",
            ""
        ) ?: ""
        if (VisionState.sessionId.isEmpty())
            refreshSession(VisionState.visitorId.isEmpty())
    }

    /**
     * While the stored disabled flag is true, `isSdkDisabledFlag` is also cleared.
     */
    internal fun loadDisabledState() {
        VisionState.isSdkDisabled = preferences.getBoolean(
            "SDK_DISABLED",
            false
        )
        if (VisionState.isSdkDisabled) {
            VisionState.isSdkDisabledFlag = false
        }
    }

    /**
     * Enabling restarts the activity clock, so time spent disabled is not counted as inactivity on
     * the next check.
     */
    internal fun setSessionTimeoutEnabled(isEnabled: Boolean){
        sessionTimeoutEnabled = isEnabled
        if(isEnabled) {
            VisionState.lastActivityTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * The effective opt-out is the OR of `VisionState.isPrivacyOptedOut` and the local flag: with
     * local false and that flag true, events stay opted out. Only the local flag is persisted,
     * written asynchronously by `apply`.
     */
    internal fun savePrivacyState(isPrivacyOptedOut: Boolean) {
        VisionState.isPrivacyLocal = isPrivacyOptedOut
        VisionState.eventSettings.privacy
            .isOptedOut = VisionState.isPrivacyOptedOut || VisionState.isPrivacyLocal
        val editor = preferences.edit()
        editor.putBoolean("SDK_PRIVACY_LOCAL", VisionState.isPrivacyLocal)
        editor.apply()
    }

    internal fun setDeferredEvents(deferredEvents: ArrayList<Any>) {
        this.deferredEvents = deferredEvents
    }

    internal fun addGlobalProperty(
        globalName: String,
        globalValue: String,
        overrideServer: Boolean
    ) {
        VisionState.globalProperties.add(globalName, globalValue, overrideServer)
    }

    /**
     * Casts the stored context to `Application`, which holds when it came from `initialize`'s
     * `applicationContext`. Enabling creates the callback once; on later calls it is unregistered
     * and reset before registering again. Disabling unregisters it and drains `deferredQueue` on
     * the executor.
     */
    internal fun setLifecycleCallbacksEnabled(isEnabled: Boolean) {

        val application: Application = VisionState.context as Application

         if (isEnabled) {
            if (lifecycleCallback == null) {
                lifecycleCallback = VisionAppLifecycleCallback.create()
            } else {
                unregisterLifecycleCallbacks(application)
                lifecycleCallback!!.reset()
            }

            application.registerActivityLifecycleCallbacks(lifecycleCallback)
            application.registerComponentCallbacks(lifecycleCallback)
        } else if (lifecycleCallback != null) {
            unregisterLifecycleCallbacks(application)

            // Hand the system events queued while the callback was active over to the logger.
            VisionExecutor.execute {
                // Each queued entry is exposed through `currentDeferredEntry` while its builder is
                // logged, and the queue is cleared after the loop.
                for (entry in VisionState.deferredQueue) {
                    VisionState.currentDeferredEntry = entry
                    eventLogger.log(VisionState.currentDeferredEntry!!.value)
                }
                VisionState.deferredQueue.clear()
            }
        }
    }

    /**
     * Stores the flag and turns lifecycle callbacks on or off to match.
     */
    internal fun setAppTrackingEnabled(isEnabled: Boolean) {
        VisionState.isTrackingEnabled = isEnabled
        setLifecycleCallbacksEnabled(isEnabled)
    }

    /**
     * Returns a fresh UUID for a new key. A key that is already started logs a warning and returns
     * null rather than the existing id, so `endActionSession` must run before the same key can be
     * reused.
     */
    internal fun startActionSession(key: String?): String? {
        if (key == null || key.isEmpty()) {
            VisionUtils.logError("No key is provided")
            return null
        }
        if (!actionSessions.containsKey(key)) {
            val actionSessionId: String = VisionUtils.generateUuid().toString()
            actionSessions[key] = actionSessionId
        } else {
            VisionUtils.logWarning("Action session has already been defined for key: $key")
            return null
        }
        return actionSessions[key]
    }

    internal fun setVisitorId(value: String) {
        eventDispatcher.setVisitorId(value)
    }

    internal fun getUserIdentifier(): String? {
        return userIdentifier
    }


    internal fun getDeferredEvents(): ArrayList<Any>? {
        return deferredEvents
    }


    internal fun setLoggingEnabled(isEnabled: Boolean = false) {
        eventDispatcher.setLoggingEnabled(isEnabled)
    }

    /**
     * Removes the key's session. A null or empty key, or an unknown one, only logs an error.
     */
    internal fun endActionSession(key: String?) {
        if (key == null || key.isEmpty()) {
            VisionUtils.logError("No key is provided")
            return
        }
        if (actionSessions.containsKey(key)) {
            actionSessions.remove(key)
        } else {
            VisionUtils.logError("No action session found for key: $key")
            return
        }
    }

    internal fun flushStoredEvents() {
        eventDispatcher.flush()
    }

    /**
     * Detaches both the activity and component callbacks, then disposes the callback object when
     * one exists.
     */
    internal fun unregisterLifecycleCallbacks(application: Application) {
        application.unregisterActivityLifecycleCallbacks(lifecycleCallback)
        application.unregisterComponentCallbacks(lifecycleCallback)
        if (lifecycleCallback != null) {
            lifecycleCallback!!.dispose()
        }
        VisionUtils.logInfo("VisionAppLifecycleCallback is unregistered")
    }

    /**
     * Each call counts as activity: it measures the gap in milliseconds since the previous call
     * and records now. With `sessionTimeout` 30 the threshold is 30000 ms, so a 45000 ms gap calls
     * `refreshSession(true)`, starting a new session and a new visitor id.
     */
    internal fun checkSessionTimeout() {
        val now: Long = SystemClock.elapsedRealtime()
        val elapsedSeconds: Long = now - VisionState.lastActivityTime
        VisionState.lastActivityTime = now
        if(sessionTimeoutEnabled && (elapsedSeconds > (VisionState.eventSettings.sessionTimeout * 1000).toLong())) {
            refreshSession(true)
        }
    }

    /**
     * Clears all session-scoped global properties, giving the key and item collections fresh empty
     * instances.
     */
    internal fun resetSessionState() {
        VisionState.globalProperties.sessionContext = null
        VisionState.globalProperties.sessionKeys = LinkedHashSet()
        VisionState.globalProperties.sessionItems = ArrayList()

        VisionState.globalProperties.sessionSource = null
        VisionState.globalProperties.sessionMedium = null
        VisionState.globalProperties.sessionCampaign = null

        VisionState.globalProperties.sessionReferrer = null
        VisionState.globalProperties.sessionEntry = null
        VisionState.globalProperties.sessionExit = null
    }


    /**
     * Before the config is loaded, only the type string is queued. Afterwards a
     * `SystemEventBuilder` is passed only while tracking is enabled, and null otherwise. Failures
     * are logged and not rethrown.
     */
    internal fun trackSystemEvent(eventType: String) {
        if (!VisionState.config.isLoaded) {
            VisionState.systemEvents.add(eventType)
            return
        }
        if (VisionState.isLoggingEnabled) {
            try {
                eventLogger.logSystemEvent(
                    eventType,
                    if (VisionState.isTrackingEnabled) buildEventBuilder(eventType) else null
                )
            } catch (e: Exception) {
                VisionUtils.logError("Error while logging " + eventType + "event: " + e.message)
            }
        }
    }

    /**
     * Looks up the preferences from `VisionState.context` on every access.
     */
    internal val preferences: SharedPreferences
        get() = VisionState.context.getSharedPreferences(
            "VISION_PREFERENCES_KEY",
            Context.MODE_PRIVATE
        )

    /**
     * Session end is stamped with the previous `sessionActivityTime`, the last activity of the
     * ending session, and that time is then moved to now. The four app lifecycle types are stamped
     * with the current time, and any other type gives null.
     */
    internal fun buildEventBuilder(eventType: String?): SystemEventBuilder? {
        val eventBuilder: SystemEventBuilder?
        when (eventType) {
            "system_session_end" -> {
                VisionUtils.logInfo("Checking previous session information to send SESSION_END Event for it.")
                eventBuilder = SystemEventBuilder.create(eventType)
                eventBuilder.timestamp = VisionState.sessionActivityTime

                VisionState.sessionActivityTime = System.currentTimeMillis()
            }

            "system_background",
            "system_foreground",
            "system_start",
            "system_end" -> {
                eventBuilder = SystemEventBuilder.create(eventType)
                VisionState.deferredQueue.remove(
                    AbstractMap.SimpleEntry<Long, SystemEventBuilder>(
                        System.currentTimeMillis(),
                        eventBuilder
                    )
                )
                eventBuilder.timestamp = Date().time
            }

            else -> eventBuilder = null
        }
        return eventBuilder
    }

    /**
     * Milliseconds of `elapsedRealtime` since `resetStartTime`; this clock keeps counting through
     * device sleep.
     */
    internal fun getElapsedTime(): Long {
        return SystemClock.elapsedRealtime() - startElapsedTime
    }

    internal fun getVisitorId(): String {
        return eventDispatcher.getVisitorId()
    }

    /**
     * Passes the optional callback to the dispatcher; `initialize` calls this with none.
     */
    internal fun registerCallback(callback: Callback? = null) {
        eventDispatcher.registerCallback(callback)
    }

    /**
     * Does nothing to the session unless `isSessionActive`. Otherwise it first emits a session end
     * for any stored id, through `trackSystemEvent` when tracking is on or straight to the logger
     * when off. It then increments the persisted sequence, stores a new id and resets the
     * per-session counter.
     */
    internal fun refreshSession(newVisit: Boolean): String {

        if (VisionState.isSessionActive) {

            val sharedPreferences: SharedPreferences = this.preferences

            val sessionId = sharedPreferences.getString("SESSION_ID", "")

            if (sessionId != null && sessionId.isNotEmpty()) {

                if (VisionState.isTrackingEnabled) {
                    trackSystemEvent("system_session_end")
                } else {
                    eventLogger.logSystemEvent(
                        "system_session_end",
                        buildEventBuilder("system_session_end")
                    )
                }

            }

            // The stored count is incremented before writing: a stored 4 becomes 5, and a missing
            // value becomes 1.
            var count: Int = sharedPreferences.getInt("SESSION_SEQUENCE", 0)

            val sessionIndexEditor: SharedPreferences.Editor = sharedPreferences.edit()
            sessionIndexEditor.putInt("SESSION_SEQUENCE", ++count)
            sessionIndexEditor.apply()

            VisionState.sessionId = VisionUtils.generateSessionId()

            val sessionIdEditor: SharedPreferences.Editor = sharedPreferences.edit()
            sessionIdEditor.putString(
                "SESSION_ID",
                VisionState.sessionId
            )
            sessionIdEditor.apply()

            // Event sequence numbers restart from 0 in each new session.
            VisionState.sessionSequence.set(0L)
            VisionState.sessionStart = Calendar.getInstance().timeInMillis

            VisionUtils.logInfo("Created New Session with Id: ${VisionState.sessionId} " +
                    "sessionSeq:${VisionState.sessionSequence.get()} ${VisionState.sessionStart}")
        }
        // Activity time and the optional visitor rotation apply even when no new session was
        // created, and then the existing session id is returned.
        VisionState.sessionActivityTime = System.currentTimeMillis()
        if (newVisit) {
            refreshVisionId()
        }
        return VisionState.sessionId
    }

    /**
     * The listener receives the new id before it is persisted asynchronously.
     */
    internal fun refreshVisionId() {
        val visionId: String = VisionUtils.generateUuid().toString()
        VisionState.visitorId = visionId
        VisionState.config.visionIdListener?.onVisionIdChanged(VisionState.visitorId)

        val visionIdEditor: SharedPreferences.Editor = preferences.edit()
        visionIdEditor.putString("VISION_ID", VisionState.visitorId)
        visionIdEditor.apply()
    }

    internal fun isSdkDisabled(): Boolean {
        return VisionState.isSdkDisabled
    }

    internal fun isDataCollectionEnabled(): Boolean {
        return VisionState.eventSettings.privacy.isDataCollectionEnabled
    }

    /**
     * A null builder is ignored. A builder passes on if it is non-empty, named, or in debug mode,
     * and it goes to `pendingBuilders` until the config loads. With tracking on, a lifecycle
     * builder is never logged here: it enters `deferredQueue` only while an existing callback is
     * not ready, and the warning is emitted either way. All other builders are logged on the
     * executor.
     */
    internal fun logEvent(eventBuilder: EventBuilder?){
        if(eventBuilder == null)
            return
        if (VisionState.isCustomLoggerEnabled) {
            VisionUtils.logWarning(
                "CONFIG: useCustomLoggerApi is true but the value of " +
                        "customLoggerApiEndpoint is null or invalid"
            )
        }
        if (!eventBuilder.isEmpty() || eventBuilder.name.isNotEmpty() || VisionState.isDebugMode) {
            if (!VisionState.config.isLoaded) {
                VisionState.pendingBuilders.add(eventBuilder)
                return
            }
            if (VisionState.isLoggingEnabled) {
                if (VisionState.isTrackingEnabled && LifecycleEvents.isLifecycleEvent(eventBuilder)) {
                    lifecycleCallback?.let {
                     if((it.isReady()).not()) {
                            VisionState.deferredQueue.add(
                                AbstractMap.SimpleEntry<Long, EventBuilder>(
                                    System.currentTimeMillis(),
                                    eventBuilder
                                )
                            )
                        }
                    }
                    VisionUtils.logWarning(
                        eventBuilder.javaClass.toString() + " was logged. AppStartBuilder | AppForegroundBuilder | " +
                                "AppBackgroundBuilder | AppEndBuilder are managed by Vision Lib"
                    )
                    return
                }
                VisionExecutor.execute {
                    eventLogger.log(eventBuilder)
                }
            }
        }
    }

    /**
     * Hook passed through `registerCallback` to the dispatcher.
     */
    interface Callback {
        fun execute()
    }

    /**
     * Opaque session configuration that `initialize` stores in `VisionState.sessionConfig`.
     */
    abstract class SessionConfig
}
