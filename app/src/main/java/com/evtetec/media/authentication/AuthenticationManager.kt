package com.evtetec.media.authentication

import com.evtetec.media.authentication.analytics.AuthorizationTracker
import com.evtetec.media.authentication.authorizer.model.AuthorizationPayload
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.datasource.model.MediaItemAuthenticationType
import io.reactivex.Single

/** What an item needs to be authorised: its id and the ways it may be entitled. */
data class AuthorizationRequest(val mediaId: String, val authenticationTypes: List<MediaItemAuthenticationType>)

/**
 * Authorises playback of an item. Open items (no type, NONE or OPEN) get an open payload; items that
 * need an entitlement (MVPD, ISP, DIRECT) are authorised only by the entitlement [authorizers] given.
 */
open class AuthenticationManager(
    private val authorizers: Map<MediaItemAuthenticationType, (AuthorizationRequest) -> Single<AuthorizationPayload>> = emptyMap()
) {
    open fun authorize(request: AuthorizationRequest, tracker: AuthorizationTracker?): Single<AuthorizationPayload> {
        val types = request.authenticationTypes
        if (types.isEmpty() || types.any { it == MediaItemAuthenticationType.OPEN || it == MediaItemAuthenticationType.NONE }) {
            return Single.just(AuthorizationPayload(MediaItemAuthenticationType.OPEN.name, mapOf("tokenType" to "OPEN", "resource" to request.mediaId)))
        }
        val authorizer = types.firstNotNullOfOrNull { authorizers[it] }
            ?: return Single.error<AuthorizationPayload>(
                MediaException(Reason.NOT_ENTITLED, "AU", "AUTH", "001", "Not entitled to ${request.mediaId}")
            ).doOnError { tracker?.onAuthorizationError(it) }
        return authorizer(request)
    }
}
