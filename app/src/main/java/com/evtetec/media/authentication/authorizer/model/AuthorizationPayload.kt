package com.evtetec.media.authentication.authorizer.model

/** The result of an authorisation: who authorised it and its token params (token, tokenType, resource). */
class AuthorizationPayload(val authenticator: String = "OPEN", val params: Map<String, String> = emptyMap())
