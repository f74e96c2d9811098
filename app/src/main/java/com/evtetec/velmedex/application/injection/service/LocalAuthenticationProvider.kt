package com.evtetec.velmedex.application.injection.service

import com.evtetec.entitlement.dtci.TokenParser
import com.evtetec.identity.dtci.AuthenticationIdProvider

/** The device a session token was issued to, read from the token itself with [parser]. */
class LocalAuthenticationProvider(private val parser: TokenParser) : AuthenticationIdProvider {
    override fun lookup(token: String): String? = parser.decode(token, {}, {})?.subject()
}
