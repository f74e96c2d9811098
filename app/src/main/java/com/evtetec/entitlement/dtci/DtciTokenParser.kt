package com.evtetec.entitlement.dtci

import com.evtetec.identity.dtci.TokenDecoder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import org.json.JSONException
import java.io.IOException

/** What reads a session token's claims. */
typealias TokenParser = TokenDecoder

/** The claims of a session token as the session API writes them. */
data class DtciTokenPayload(val exp: Long? = null, val sub: String? = null)

/** Reads a session token's claims with the network's JSON [adapter]. */
class DtciTokenParser(private val adapter: JsonAdapter<DtciTokenPayload>) : TokenParser() {
    override fun claims(payload: String): Claims {
        val claims = try {
            adapter.fromJson(payload)
        } catch (e: IOException) {
            throw JSONException(e.message)
        } catch (e: JsonDataException) {
            throw JSONException(e.message)
        } ?: throw JSONException("no claims")
        return Claims(claims.exp, claims.sub)
    }
}
