package com.evtetec.identity.dtci

import android.util.Base64
import com.evtetec.identity.core.IdentityEvent
import org.json.JSONObject

/** A token the session API gave, and the identity event it followed. */
data class TokenUpdate(val token: String, val event: IdentityEvent)

/** The token repository's rules, and how it names the device and reads tokens. */
class TokenRepositoryConfiguration(
    private val defaultDeviceId: String,
    private val registerAfterLogout: Boolean = true,
    private val keepPurchaseUpdates: Boolean = true,
    private val guestAllowed: Boolean = true,
    private val deviceIdStore: DeviceIdStore = DeviceIdStore { TokenDecoder.subject(it) },
    private val tokenDecoder: TokenDecoder = TokenDecoder()
) {
    fun shouldRegisterAfterLogout() = registerAfterLogout
    fun keepsPurchaseUpdates(): () -> Boolean = { keepPurchaseUpdates }
    fun isGuestAllowed(): () -> Boolean = { guestAllowed }
    fun deviceIdStore() = deviceIdStore
    fun defaultDeviceId() = defaultDeviceId
    fun tokenDecoder() = tokenDecoder
}

/** The device id a stored token was issued to. */
fun interface DeviceIdStore {
    fun lookup(token: String): String?
}

/** The claims of a session token (a JWT): when it expires, in seconds, and whom it was issued to. */
open class TokenDecoder {
    class Claims(private val expirationTime: Long?, private val subject: String? = null) {
        fun expirationTime(): Long? = expirationTime
        fun subject(): String? = subject
    }

    /** The claims of a token's decoded [payload]; a payload that is no JSON object throws [org.json.JSONException]. */
    protected open fun claims(payload: String): Claims =
        JSONObject(payload).run { Claims(if (has("exp")) getLong("exp") else null, optString("sub").takeIf { it.isNotEmpty() }) }

    /** Null, after telling [onDecodeError] or [onJsonError], when the token can't be read. */
    fun decode(token: String, onDecodeError: (Throwable) -> Unit, onJsonError: (Throwable) -> Unit): Claims? {
        val payload = try {
            payload(token)
        } catch (e: IllegalArgumentException) {
            onDecodeError(e)
            return null
        }
        return try {
            claims(payload)
        } catch (e: org.json.JSONException) {
            onJsonError(e)
            null
        }
    }

    companion object {
        private fun payload(token: String): String {
            val part = token.split('.').getOrNull(1) ?: throw IllegalArgumentException("not a token")
            return String(Base64.decode(part, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        }

        /** The subject of a token, or null when it has none. */
        fun subject(token: String): String? =
            runCatching { JSONObject(payload(token)).optString("sub").takeIf { it.isNotEmpty() } }.getOrNull()
    }
}
