// Stand-in for the sign-in SDK's data types (com.evtetec.id.android, not served by any registry): the
// signed-in guest and the results handed to callbacks.
package com.evtetec.id.android

data class Guest(
    val profile: Profile?,
    val s2: String? = null,
    val entitlements: List<Entitlement>? = null,
    val marketing: List<Marketing>? = null
)

data class Profile(val email: String?, val username: String?, val countryCodeDetected: String?)

data class Entitlement(val digitalAssetSourceName: String?, val productId: String?)

data class Marketing(val code: String?, val status: String?, val subscribed: Boolean, val textID: String?)

data class Token(val idToken: String?)

data class OneIDError(val code: String, val message: String?, val throwable: Throwable? = null)

data class GuestCallbackData(
    val success: Boolean,
    val guest: Guest? = null,
    val accountCreated: Boolean? = null,
    val error: OneIDError? = null
)

data class UpdateProfileCallbackData(val success: Boolean, val guest: Guest? = null, val error: OneIDError? = null)

data class TokenCallbackData(val success: Boolean, val token: Token? = null, val error: OneIDError? = null)
