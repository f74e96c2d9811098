/*
 * Sends params to a Shield request URL and returns its reply asynchronously.
 */
package com.evtetec.media.playbacksession.shield.service

import com.evtetec.media.playbacksession.shield.service.model.ShieldResponse
import io.reactivex.Single
import java.net.URL

interface ShieldService {
    fun requestShield(url: URL, params: Map<String, Any>): Single<ShieldResponse>
}
