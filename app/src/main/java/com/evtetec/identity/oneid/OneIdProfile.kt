package com.evtetec.identity.oneid

import android.content.Context

/** The signed-in (or guest) profile of the sign-in SDK; a guest has only its SWID. */
data class OneIdProfile(
    val swid: String,
    val isLoggedIn: Boolean = false,
    val email: String = "",
    val s2: String = "",
    val entitlements: List<OneIdEntitlement> = emptyList(),
    val username: String? = null,
    val isUnitedStates: Boolean = false,
    val marketingPreferences: List<MarketingPreference> = emptyList(),
) {
    fun profileId(): String = swid

    fun emailAddress(): String = email
}

data class OneIdEntitlement(val assetSourceName: String, val productId: String?)

data class MarketingPreference(val code: String?, val status: String?, val subscribed: Boolean, val textId: String?)

/** A sign-in request from a screen. */
data class RequestType(val context: Context)

/** How the app uses the sign-in SDK: its client id, dialogs, and the reporting context of requests. */
data class OneIdConfig(
    val clientId: String,
    val useDialog: Boolean = false,
    val reportingContext: String? = null,
    val reportingSource: String? = null,
)

class OneIdException(message: String) : Exception(message)
