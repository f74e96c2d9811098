package com.evtetec.media.player.creation.analytics

import com.evtetec.media.authentication.analytics.AuthorizationTracker
import com.evtetec.media.datasource.analytics.MediaItemTracker
import com.evtetec.media.playbacksession.analytics.SessionTracker

/** Follows one player creation through fetch, authorisation and session. */
interface CreationAnalyticsTracker : MediaItemTracker, AuthorizationTracker, SessionTracker {
    fun getSignpostId(): String
    fun markCasting(isCasting: Boolean)
}
