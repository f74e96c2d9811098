// Stand-in for the sign-in SDK (com.evtetec.id.android, not served by any registry): it starts, gives the
// device a guest id and stays signed out. login() is cancelled unless a test has set testAccount first.
// Callbacks arrive on the main looper, as from a real SDK.
package com.evtetec.id.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class OneID private constructor(private val listener: OneIDListener) {

    /** The guest that the next login() signs in; only tests set it. */
    var testAccount: Guest? = null

    private val swid = "{" + UUID.randomUUID() + "}"
    private var guest: Guest? = null

    fun getSWID(): String = swid

    fun isLoggedIn(): Boolean = guest != null

    fun getGuest(): Guest? = guest

    fun getGuest(context: Context, callback: OneIDCallback<GuestCallbackData>, refresh: Boolean) =
        post(callback, guest?.let { GuestCallbackData(true, it) } ?: GuestCallbackData(false, error = notLoggedIn()))

    fun login(context: Context, callback: OneIDCallback<GuestCallbackData>, options: OptionalConfigs, value: String?) {
        val account = testAccount
        if (account == null) {
            post(callback, GuestCallbackData(false, error = OneIDError("USER_CANCELLED", "Sign-in closed")))
        } else {
            guest = account
            post(callback, GuestCallbackData(true, account, accountCreated = false))
        }
    }

    fun logout() {
        guest = null
        MAIN.post { listener.onLogout() }
    }

    fun updateProfile(context: Context, callback: OneIDCallback<UpdateProfileCallbackData>, options: OptionalConfigs) =
        post(callback, guest?.let { UpdateProfileCallbackData(true, it) } ?: UpdateProfileCallbackData(false, error = notLoggedIn()))

    fun getToken(callback: OneIDCallback<TokenCallbackData>) =
        post(callback, if (guest != null) TokenCallbackData(true, Token(UUID.randomUUID().toString()))
        else TokenCallbackData(false, error = notLoggedIn()))

    private fun notLoggedIn() = OneIDError("INVALID_STATE", "Not signed in")

    companion object {
        private val MAIN = Handler(Looper.getMainLooper())
        private var shared: OneID? = null

        @JvmStatic
        fun shared(): OneID = shared ?: throw NotInitialized()

        @JvmStatic
        fun initialize(config: Config, context: Context, callback: OneIDCallback<OneIDState>,
                       listener: OneIDListener, options: OptionalConfigs) {
            post(callback, OneIDState.Initializing)
            MAIN.post {
                shared = shared ?: OneID(listener)
                callback.onResult(OneIDState.Ready)
            }
        }

        private fun <T> post(callback: OneIDCallback<T>, result: T) {
            MAIN.post { callback.onResult(result) }
        }
    }
}

class NotInitialized : Exception("OneID is not initialized")

enum class OneIDState { Initializing, Renewing, Ready, PermanentFailure }

interface OneIDCallback<T> {
    fun onResult(result: T)
}

interface OneIDListener {
    fun onTokenRefreshSuccess()
    fun onTokenRefreshFailure()
    fun onLogout()
}

class Config(val clientId: String)

class OptionalConfigs private constructor(val displayOptions: Boolean, val reportingValues: Map<String, String>) {
    class OptionalConfigsBuilder {
        private var dialog = false
        private var values = emptyMap<String, String>()
        fun displayOptions(dialog: Boolean) = apply { this.dialog = dialog }
        fun reportingValues(values: Map<String, String>) = apply { this.values = values }
        fun build() = OptionalConfigs(dialog, values)
    }
}
