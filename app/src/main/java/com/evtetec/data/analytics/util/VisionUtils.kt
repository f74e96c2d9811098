package com.evtetec.data.analytics.util

import android.content.Context
import android.os.Process
import android.os.SystemClock
import android.util.Log
import config.VisionConfig
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import org.json.JSONObject
import state.VisionState

/** Helpers of the analytics library: ids, locale, logging, the configuration's parsing. */
object VisionUtils {
    private const val TAG = "Vision"

    fun randomId(): UUID = UUID.randomUUID()

    fun generateUuid(): UUID = UUID.randomUUID()

    fun generateSessionId(): String = "${System.currentTimeMillis()}-${UUID.randomUUID()}"

    fun getLocaleCode(context: Context): String =
        context.resources.configuration.locales[0]?.toLanguageTag() ?: Locale.getDefault().toLanguageTag()

    /** The language and country of a code, as "en-US". */
    fun mapLocaleCode(code: String): String = Locale.forLanguageTag(code).let {
        if (it.country.isEmpty()) it.language else "${it.language}-${it.country}"
    }

    /** When the process started, in wall-clock milliseconds. */
    fun getAppStartTime(context: Context): Long = System.currentTimeMillis() - getAppStartDelay(context)

    /** How long ago the process started, in milliseconds. */
    fun getAppStartDelay(context: Context): Long = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()

    /** The hex SHA-256 of the key and its salt. */
    fun hashKey(key: String, salt: String): String =
        MessageDigest.getInstance("SHA-256").digest((key + salt).toByteArray()).joinToString("") { "%02x".format(it) }

    fun parseConfig(body: String): VisionConfig = VisionConfig.fromJson(JSONObject(body))

    fun log(message: String) {
        if (VisionState.isDebugMode) Log.d(TAG, message)
    }

    fun logInfo(message: String) = log(message)

    fun logWarning(message: String) {
        Log.w(TAG, message)
    }

    fun logError(message: String) {
        Log.e(TAG, message)
    }

    fun logResponse(body: String, code: Int, label: String) = log("$label $code $body")
}
