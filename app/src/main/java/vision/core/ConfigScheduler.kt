/*
 * Polls a remote configuration endpoint on a java.util.Timer and feeds successful responses into
 * the config store held by VisionSettings. startPolling, schedulePolling and restart each put a
 * TimerTask on the shared pollTimer, and that task calls fetchConfig. stopTimer cancels the timer
 * and sets it to null, so restart must create a new one before scheduling again. fetchConfig
 * builds a GET request through RequestFactory, using a key hashed from the listener's partial key
 * and salt, and reports retries and failures back to the listener.
 */
package vision.core

import android.content.Context
import android.util.Log
import app.AppData
import com.evtetec.data.analytics.util.VisionUtils
import config.VisionConfig
import errors.VisionException
import network.RequestFactory
import okhttp3.OkHttpClient
import okhttp3.Response
import settings.VisionSettings
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class ConfigScheduler(
    appContext: Context,
    private var visitorId: String,
    private val visionConfig: VisionConfig,
    appData: AppData,
    sessionId: String,
    private val partialKeyListener: ConfigListener
) {
    /**
     * fetchConfig reads the key material on every fetch. onRetry fires once before a single repeat
     * request. onError fires for a non-retryable status or any caught exception.
     */
    interface ConfigListener {
        fun onRetry()
        fun onError()
        fun getSalt(): String
        fun getPartialKey(): String
    }

    private val requestFactory = RequestFactory(appContext, sessionId, visitorId, appData)
    private val httpClient: OkHttpClient = requestFactory.createHttpClient()
    private var configUrl: String? = null

    // Milliseconds per second; the scheduling arguments are given in seconds.
    private val pollIntervalMs = 1000L
    /**
     * stopTimer sets this to null, and the scheduling calls use ?. on it. While it is null they do
     * nothing, until restart assigns a new Timer.
     */
    private var pollTimer: Timer? = Timer()
    private var pollTask: TimerTask? = null

    companion object {
        const val TAG = "ConfigScheduler"
    }

    fun startPolling(periodMs: Int) {
        // Only the previous task is cancelled; the Timer keeps running.
        pollTask?.cancel()
        val task = object : TimerTask() {
            override fun run() {
                fetchConfig(false)
            }
        }
        pollTask = task
        // The first delay and the period are both periodMs times 1000. A periodMs of 30 gives a
        // first fetch after 30000 ms and then one every 30000 ms.
        pollTimer?.schedule(task, pollIntervalMs * periodMs, pollIntervalMs * periodMs)
    }

    fun stopTimer() {
        pollTimer?.cancel()
        pollTimer = null
        Log.i(TAG, "Config TimerTask END *******")
    }

    fun getConfigUrl(): String? {
        // The URL is resolved once and cached. A null base URL, or one of 10 characters or fewer,
        // falls back to the built-in default. Later settings changes are not seen once a value is
        // cached.
        if (configUrl == null) {
            configUrl = VisionSettings.getBaseUrl()
            if (configUrl != null) {
                if (configUrl!!.length <= 10) {
                    configUrl = "https://config.service.example/v3"
                }
            } else {
                configUrl = "https://config.service.example/v3"
            }
        }

        return configUrl
    }

    fun buildConfigUrl(): String = "${getConfigUrl()}/config/${VisionSettings.getConfigId()}"

    fun schedulePolling(periodMs: Int, initialDelayMs: Int) {
        val task = object : TimerTask() {
            override fun run() {
                fetchConfig(false)
            }
        }
        pollTask = task
        pollTimer?.schedule(task, pollIntervalMs * initialDelayMs, pollIntervalMs * periodMs)
    }

    fun fetchConfig(isRetry: Boolean) {
        // The fetch is skipped only when both the SDK and the config store report disabled; either
        // one alone still allows polling.
        if (VisionManager.instance.isSdkDisabled() && VisionSettings.getConfigStore().isDisabled()) {
            VisionUtils.log("Not polling config server because VisionAnalytics has been manually disabled by the client.")
            return
        }

        // The hashed key fills two of buildRequest's arguments and the raw partial key a third.
        val partialKey = VisionUtils.hashKey(partialKeyListener.getPartialKey(), partialKeyListener.getSalt())
        val request = RequestFactory.buildRequest(
            buildConfigUrl(),
            partialKey,
            partialKey,
            partialKeyListener.getPartialKey(),
            visitorId,
            true
        ).get().build()

        val response: Response
        try {
            response = httpClient.newCall(request).execute()
            val body = response.body!!.string()
            if (RequestFactory.isSuccess(response.code)) {
                VisionSettings.getConfigStore().update(VisionUtils.parseConfig(body))
            } else if (RequestFactory.needsRetry(response.code)) {
                // Retries at most once. The nested call passes true, so a second retryable status
                // ends without another request or onError.
                if (!isRetry) {
                    partialKeyListener.onRetry()
                    fetchConfig(true)
                }
            } else {
                partialKeyListener.onError()
            }

            // This runs after any nested retry, so the retry's response is logged before this one.
            VisionUtils.logResponse(body, response.code, "RESPONSE CONFIG")
        } catch (e: IOException) {
            e.printStackTrace()
            partialKeyListener.onError()
        } catch (e: VisionException) {
            e.printStackTrace()
            partialKeyListener.onError()
        } catch (e: RuntimeException) {
            // This also covers the NullPointerException from body!! when the response has no body.
            partialKeyListener.onError()
        }
    }

    fun restart(initialDelayMs: Int) {
        stopTimer()
        // stopTimer always leaves pollTimer null, and a cancelled Timer cannot accept new tasks,
        // so a fresh Timer is created here.
        if (null == pollTimer) {
            pollTimer = Timer()
        }
        schedulePolling(visionConfig.pollIntervalSeconds(), initialDelayMs)
    }

    fun setVisitorId(visionId: String) {
        visitorId = visionId
        // The factory holds its own visitor id, so both copies must change for later requests to
        // carry the new id.
        requestFactory.updateVisitorId(visionId)
    }
}
