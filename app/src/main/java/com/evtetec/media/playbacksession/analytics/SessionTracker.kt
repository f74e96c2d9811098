/*
 * Session start, creation and error hooks; each is a no-op unless overridden.
 */
package com.evtetec.media.playbacksession.analytics

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.playbacksession.model.PlaybackSession

interface SessionTracker {
    fun onStart() {}
    fun onSessionCreated(session: PlaybackSession) {}
    fun onError(error: MediaException) {}
}
