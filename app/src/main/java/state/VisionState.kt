package state

import android.annotation.SuppressLint
import android.content.Context
import app.AppData
import events.EventBuilder
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicLong
import model.PendingEvent
import properties.GlobalPropertiesConfiguration
import settings.VisionSettings
import vision.core.ConfigScheduler
import vision.core.VisionCallback
import vision.core.VisionExecutor
import vision.core.VisionManager

/** The analytics library's process-wide state: who the app is, the session, the visitor, what waits for the configuration. */
@SuppressLint("StaticFieldLeak")
internal object VisionState {
    lateinit var context: Context
    lateinit var manager: VisionManager
    val isConfigured: Boolean get() = ::manager.isInitialized

    var suite = ""
    var appId = ""
    var apiHost = ""
    var installerPackage: String? = null
    var isDebugMode = false
    var isSomeFlagEnabled = false
    var isAnotherFlagEnabled = true
    var isSessionEnabled = true
    var isFlagFiveEnabled = false
    var isFlagSixEnabled = false
    var isCustomLoggerEnabled = false
    var isPrivacyOptOutIgnored = false
    var globalPropertiesConfiguration = GlobalPropertiesConfiguration()
    var callback: VisionCallback? = null
    var sessionConfig: VisionManager.SessionConfig? = null

    var isTrackingEnabled = true
    var isSdkDisabled = false
    var isSdkDisabledFlag = true
    var isPrivacyLocal = false
    var isPrivacyOptedOut = false

    /** Events are logged unless the library is turned off, here or by the configuration. */
    val isLoggingEnabled: Boolean get() = !isSdkDisabled && !VisionSettings.getConfigStore().isDisabled()

    var sessionId = ""
    var visitorId = ""
    val isSessionActive: Boolean get() = isSessionEnabled
    val sessionSequence = AtomicLong(0)
    var sessionStart = 0L
    var sessionActivityTime = 0L
    var lastActivityTime = 0L
    var elapsed = AtomicLong(0)

    val localeInfo = LocaleInfo()
    val eventSettings = EventSettings()
    val globalProperties = GlobalProperties()
    val config = ConfigLoader()

    val pendingEvents: MutableList<PendingEvent> = Collections.synchronizedList(mutableListOf())
    val systemEvents: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val pendingBuilders: MutableList<EventBuilder> = Collections.synchronizedList(mutableListOf())
    val deferredQueue: MutableList<Map.Entry<Long, EventBuilder>> = Collections.synchronizedList(mutableListOf())
    var currentDeferredEntry: Map.Entry<Long, EventBuilder>? = null

    class LocaleInfo {
        var code = ""
        var mappedCode = ""
    }

    class Privacy {
        var isOptedOut = false
        val isDataCollectionEnabled: Boolean get() = !isOptedOut
    }

    class EventSettings {
        val privacy = Privacy()
        val sessionTimeout: Int get() = VisionSettings.getMediaConfig().sessionTimeoutSeconds()
    }

    /** Properties added to the events; the session's attribution is cleared with each new session. */
    class GlobalProperties {
        val values = LinkedHashMap<String, Pair<String, Boolean>>()
        var sessionContext: Any? = null
        var sessionKeys: LinkedHashSet<String> = LinkedHashSet()
        var sessionItems: ArrayList<Any> = ArrayList()
        var sessionSource: String? = null
        var sessionMedium: String? = null
        var sessionCampaign: String? = null
        var sessionReferrer: String? = null
        var sessionEntry: String? = null
        var sessionExit: String? = null

        fun add(name: String, value: String, overrideServer: Boolean) {
            values[name] = value to overrideServer
        }
    }

    fun interface VisionIdListener {
        fun onVisionIdChanged(visionId: String)
    }

    /** Loads the configuration from the config server, then keeps polling it; what waited is let through once it loads. */
    class ConfigLoader {
        var visionIdListener: VisionIdListener? = null
        private var scheduler: ConfigScheduler? = null

        val isLoaded: Boolean get() = VisionSettings.getConfigStore().isLoaded

        fun fetch() {
            val scheduler = scheduler ?: ConfigScheduler(
                context.applicationContext, visitorId, VisionSettings.getMediaConfig(),
                AppData(appId, appVersion()), sessionId,
                object : ConfigScheduler.ConfigListener {
                    override fun onRetry() {}
                    override fun onError() {}
                    override fun getSalt(): String = suite
                    override fun getPartialKey(): String = appId
                },
            ).also { scheduler = it }
            VisionExecutor.execute {
                scheduler.fetchConfig(false)
                scheduler.startPolling(VisionSettings.getMediaConfig().pollIntervalSeconds())
            }
        }

        fun onLoaded() {
            val events = synchronized(pendingEvents) { pendingEvents.toList().also { pendingEvents.clear() } }
            val types = synchronized(systemEvents) { systemEvents.toList().also { systemEvents.clear() } }
            val builders = synchronized(pendingBuilders) { pendingBuilders.toList().also { pendingBuilders.clear() } }
            events.forEach { manager.trackEvent(it.eventName, it.builderJson) }
            types.forEach { manager.trackSystemEvent(it) }
            builders.forEach { manager.logEvent(it) }
        }

        private fun appVersion(): String = runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull().orEmpty()
    }
}
